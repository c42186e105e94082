/*
 * Scrambles outgoing command characters with a seeded 32-bit linear congruential generator.
 * handleSeedLine must run first: it parses the seed from a reply line, adjusts it by encode type
 * and enables encoding. Each encoded character in the shifted range then advances the generator,
 * so its state carries across messages and must stay in step with the device.
 */
package app.belranor

import app.camera2.Logger

class McEncoder {
    private var enabled = false
    private var seed = 0
    private var encodeType = EncodeType.Encode630

    private fun hexDigitValue(c: Char): Int {
        return when (c) {
            in '0'..'9' -> c - '0'
            in 'A'..'F' -> 10 + (c - 'A')
            in 'a'..'f' -> 10 + (c - 'a')
            else -> 0
        }
    }

    private fun unshiftChar(c: Char): Char {
        var ch = c.code
        // Only '0'..'z' (75 codes) is shifted, wrapping inside that range: 'z' minus 46 gives 'L',
        // while '0' minus 46 wraps to 0x30-46+75 = 0x4d ('M').
        if (enabled && ch in 0x30..0x7a) {
            ch -= nextRandom() % 75
            if (ch < 0x30) ch += 75
        }
        return ch.toChar()
    }

    private fun shiftChar(c: Char): Char {
        var ch = c.code
        if (enabled && ch in 0x30..0x7a) {
            ch += nextRandom() % 75
            if (ch > 0x7a) ch -= 75
        }
        return ch.toChar()
    }

    private fun nextRandom(): Int {
        // Int arithmetic wraps at 32 bits, and bits 16 to 30 are returned. From seed 0 the outputs
        // are 0 then 346.
        seed = seed * 22695477 + 1
        return (seed shr 16) and 0x7fff
    }

    private fun toUnshiftedBytes(text: String): ByteArray {
        return text.toCharArray().map { unshiftChar(it).code.toByte() }.toByteArray()
    }

    private fun toShiftedBytes(text: String): ByteArray {
        return text.toCharArray().map { shiftChar(it).code.toByte() }.toByteArray()
    }



    fun encodeMessage(msg: String): ByteArray {
        return when (encodeType) {
            EncodeType.Encode2400, EncodeType.EncodeC900, EncodeType.Encode630 -> {
                toUnshiftedBytes(msg)
            }
            EncodeType.Encode880 -> {
                toShiftedBytes(msg)
            }
        }
    }

    /////////////////////////////////////////////////////////////////////////////
    ///以下seed专用
    /////////////////////////////////////////////////////////////////////////////


    fun isEnabled(): Boolean = enabled

    /**
     * 加密成功后才允许发送
     *
     * @return 如果是*=?命令，则是seed通信模式的发送回来的指令
     */
    fun handleSeedLine(line: String): Boolean {
        //seed通信模式的发送回来的指令
        if (line.length < 10 || !line.startsWith("*=")) {
            return false
        }

        var parsedSeed = 0
        for (index in 0 until 8) {
            // Reads the eight hex digits after "*=" most significant first, e.g. "*=0000001A"
            // gives 26; non-hex characters count as 0.
            parsedSeed = (parsedSeed shl 4) or hexDigitValue(line[2 + index])
        }
        when (encodeType) {
            EncodeType.Encode2400 -> seed = parsedSeed xor 0x30343243
            EncodeType.Encode630, EncodeType.Encode880 -> seed = parsedSeed
            EncodeType.EncodeC900 -> seed = parsedSeed xor 0x30303943
        }
        enabled = true
        Logger.info("McEncode", "开始加密  my_seed=$seed  encodeType=$encodeType")
        return true
    }

    fun setEncodeType(newEncodeType: EncodeType) {
        encodeType = newEncodeType
    }

    fun setEnabled(value: Boolean) {
        enabled = value
    }

}
