// Stands in for the USB light controller, a device behind an FTDI serial chip, on the far end of
// the app's USB connection (through ShadowUsbDeviceLink). It reads the lines the app sends; the
// plain Sync line "*=?" gets "*=" and eight hex digits of a new random seed, from which it derives
// the generator the app's encoder derives for the light's encode type. Later lines are decoded
// with it: Find ("ID=?") gets "ID=" and the serial number, other commands are kept in
// receivedCommands, and a line that decodes to no command gets "ERR". Each reply goes out in two
// packets, each led by the chip's two modem-status bytes.
package standin.usb

import android.hardware.usb.UsbDevice
import app.belranor.EncodeType
import io.flutter.dart.UsbDevices
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.concurrent.thread
import kotlin.random.Random

class LightControllerDevice(
    deviceName: String,
    val serialNumber: String,
    @Volatile var encodeType: EncodeType = EncodeType.EncodeC900
) {
    /** The FTDI chip as Android lists it. */
    val usbDevice: UsbDevice = UsbDevices.build(deviceName, 0x0403, 0x6001, 0, 0, serialNumber, vendorInterface = true)

    /** Decoded commands, without their newline, e.g. "m2=120". */
    val receivedCommands: MutableList<String> = CopyOnWriteArrayList()

    private var seeded = false
    private var seed = 0

    fun plugIn() = ShadowUsbDeviceLink.plugIn(usbDevice.deviceName) { connect(it) }

    fun unplug() = ShadowUsbDeviceLink.unplug(usbDevice.deviceName)

    private fun connect(link: ShadowUsbDeviceLink) {
        seeded = false
        val input = link.outgoingDataStream
        thread(isDaemon = true, name = "LightControllerDevice") {
            val line = ByteArrayOutputStream()
            try {
                while (true) {
                    val b = input.read()
                    if (b < 0) break
                    line.write(b)
                    if (b == '\n'.code) {
                        onLine(line.toString(Charsets.ISO_8859_1.name()), link)
                        line.reset()
                    }
                }
            } catch (e: IOException) {
                // The app released the interface, or its writing thread ended.
            }
        }
    }

    private fun onLine(line: String, link: ShadowUsbDeviceLink) {
        if (line == SYNC) {
            val sent = Random.nextInt()
            seed = when (encodeType) {
                EncodeType.EncodeC900 -> sent xor 0x30303943
                EncodeType.Encode2400 -> sent xor 0x30343243
                EncodeType.Encode630, EncodeType.Encode880 -> sent
            }
            seeded = true
            reply(link, "*=%08X\r\n".format(sent))
            return
        }
        val command = if (seeded) decode(line).removeSuffix("\n") else ""
        when {
            command == FIND -> reply(link, "ID=$serialNumber\r\n")
            COMMAND.matches(command) -> receivedCommands.add(command)
            else -> reply(link, "ERR\r\n")
        }
    }

    /** Undoes the app's encoding: the same generator, one step per code in 0x30..0x7a. */
    private fun decode(line: String): String = buildString {
        for (c in line) {
            var ch = c.code
            if (ch in 0x30..0x7a) {
                seed = seed * 22695477 + 1
                val step = ((seed shr 16) and 0x7fff) % 75
                // Encode880 shifted the code up; the other types shifted it down.
                ch += if (encodeType == EncodeType.Encode880) -step else step
                if (ch > 0x7a) ch -= 75
                if (ch < 0x30) ch += 75
            }
            append(ch.toChar())
        }
    }

    private fun reply(link: ShadowUsbDeviceLink, text: String) {
        // Two packets, so the app has to put the line together again.
        for (part in listOf(text.take(2), text.drop(2))) {
            link.sendToHost(MODEM_STATUS + part.toByteArray(Charsets.ISO_8859_1))
        }
    }

    companion object {
        private const val SYNC = "*=?\n"
        private const val FIND = "ID=?"
        private val COMMAND = Regex("[a-z][a-z0-9]*=[0-9]+")
        private val MODEM_STATUS = byteArrayOf(0x01, 0x60)
    }
}
