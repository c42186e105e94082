package usb

/**
 * Connection states of a serial device; value() is what Dart receives.
 */
enum class ConnectionState(private val value: Int) {
    ErrorNull(0),
    OpenLoading(1),
    OpenSuccess(2),
    OnLine(3),
    OpenError(4),
    ErrorPermission(5),
    ErrorConnect(6),
    AutoAttach(7),
    AutoDetach(8);

    fun value(): Int = value
}

interface ConnectionStateListener {
    fun onStateChanged(state: ConnectionState)

    fun onDataReceived(data: ByteArray)
}
