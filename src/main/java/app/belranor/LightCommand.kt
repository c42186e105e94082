package app.belranor

/**
 * Plain commands of the light's session start: Sync asks for the seed, Find for the serial number.
 */
enum class LightCommand(val text: String) {
    Sync("*=?\n"),
    Find("ID=?\n")
}

/**
 * How commands are encoded with the seed; each light firmware takes one.
 */
enum class EncodeType {
    Encode630,
    Encode880,
    Encode2400,
    EncodeC900
}
