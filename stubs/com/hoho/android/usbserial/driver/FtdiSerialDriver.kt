// Stands in for com.hoho.android.usbserial.driver.FtdiSerialDriver of the USB serial driver library
// (not served by any registry here): FTDI USB serial chips, one port per interface. Bytes move
// through UsbDeviceConnection.bulkTransfer on the interface's bulk endpoints; line settings go out
// as FTDI vendor control requests.
package com.hoho.android.usbserial.driver

import android.hardware.usb.UsbConstants
import android.hardware.usb.UsbDevice
import android.hardware.usb.UsbDeviceConnection
import android.hardware.usb.UsbEndpoint
import android.hardware.usb.UsbInterface
import java.io.IOException
import kotlin.math.min

class FtdiSerialDriver(device: UsbDevice) : UsbSerialDriver {

    override val ports: List<UsbSerialPort> = (0 until device.interfaceCount).map { FtdiPort(device.getInterface(it)) }

    private class FtdiPort(private val usbInterface: UsbInterface) : UsbSerialPort {
        private var connection: UsbDeviceConnection? = null
        private lateinit var readEndpoint: UsbEndpoint
        private lateinit var writeEndpoint: UsbEndpoint

        override val isOpen: Boolean get() = connection != null

        override fun open(connection: UsbDeviceConnection) {
            if (isOpen) throw IOException("Port already open")
            if (!connection.claimInterface(usbInterface, true)) throw IOException("Could not claim interface ${usbInterface.id}")
            for (i in 0 until usbInterface.endpointCount) {
                val endpoint = usbInterface.getEndpoint(i)
                if (endpoint.type != UsbConstants.USB_ENDPOINT_XFER_BULK) continue
                if (endpoint.direction == UsbConstants.USB_DIR_IN) readEndpoint = endpoint else writeEndpoint = endpoint
            }
            this.connection = connection
            control(SIO_RESET, 0, 0)
        }

        override fun close() {
            val connection = connection ?: throw IOException("Port not open")
            this.connection = null
            connection.releaseInterface(usbInterface)
            connection.close()
        }

        override fun setParameters(baudRate: Int, dataBits: Int, stopBits: Int, parity: Int) {
            // The chip divides 3 MHz by a divisor with eighths; the eighths have their own codes,
            // split over bits 14-15 of the value and bit 8 of the index.
            val eighths = (24_000_000 + baudRate / 2) / baudRate
            val fraction = FRACTION_CODES[eighths and 7]
            control(SIO_SET_BAUD_RATE, (eighths shr 3) or ((fraction and 3) shl 14), (fraction shr 2) shl 8)
            val stopCode = when (stopBits) {
                1 -> 0
                3 -> 1
                else -> 2
            }
            control(SIO_SET_DATA, dataBits or (parity shl 8) or (stopCode shl 11), 0)
        }

        override fun read(dest: ByteArray, timeout: Int): Int {
            val connection = connection ?: throw IOException("Port not open")
            val raw = ByteArray(dest.size)
            val len = connection.bulkTransfer(readEndpoint, raw, 0, raw.size, timeout)
            // The chip starts each packet with two modem-status bytes; only the rest is data.
            val packetSize = readEndpoint.maxPacketSize
            var count = 0
            var pos = 0
            while (pos < len) {
                val end = min(pos + packetSize, len)
                val payload = end - pos - STATUS_BYTES
                if (payload > 0) {
                    raw.copyInto(dest, count, pos + STATUS_BYTES, end)
                    count += payload
                }
                pos = end
            }
            return count
        }

        override fun write(src: ByteArray, timeout: Int) {
            val connection = connection ?: throw IOException("Port not open")
            var offset = 0
            while (offset < src.size) {
                val sent = connection.bulkTransfer(writeEndpoint, src, offset, src.size - offset, timeout)
                if (sent <= 0) throw IOException("Write failed after $offset of ${src.size} bytes")
                offset += sent
            }
        }

        private fun control(request: Int, value: Int, index: Int) {
            // The low byte of the index names the port: interface 0 is port 1.
            val portIndex = index or (usbInterface.id + 1)
            val result = connection!!.controlTransfer(REQUEST_TYPE_OUT, request, value, portIndex, null, 0, CONTROL_TIMEOUT)
            if (result < 0) throw IOException("Control request $request failed")
        }
    }

    private companion object {
        const val REQUEST_TYPE_OUT = UsbConstants.USB_TYPE_VENDOR or UsbConstants.USB_DIR_OUT
        const val SIO_RESET = 0
        const val SIO_SET_BAUD_RATE = 3
        const val SIO_SET_DATA = 4
        const val CONTROL_TIMEOUT = 5000
        const val STATUS_BYTES = 2
        val FRACTION_CODES = intArrayOf(0, 3, 2, 4, 1, 5, 6, 7)
    }
}
