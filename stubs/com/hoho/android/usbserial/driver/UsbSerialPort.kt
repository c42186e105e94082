// Stands in for com.hoho.android.usbserial.driver.UsbSerialPort of the USB serial driver library
// (not served by any registry here): one serial port of a USB device, moved through its
// UsbDeviceConnection.
package com.hoho.android.usbserial.driver

import android.hardware.usb.UsbDeviceConnection
import java.io.IOException

interface UsbSerialPort {
    val isOpen: Boolean

    /** Claims the port's interface on the connection, which the port then owns. */
    @Throws(IOException::class)
    fun open(connection: UsbDeviceConnection)

    /** Releases the interface and closes the connection. */
    @Throws(IOException::class)
    fun close()

    /** Parity 0..4 is none, odd, even, mark, space; stop bits 1, 2, or 3 for one and a half. */
    @Throws(IOException::class)
    fun setParameters(baudRate: Int, dataBits: Int, stopBits: Int, parity: Int)

    /** Fills dest with what arrives within timeout ms and gives the count, 0 when nothing came. */
    @Throws(IOException::class)
    fun read(dest: ByteArray, timeout: Int): Int

    @Throws(IOException::class)
    fun write(src: ByteArray, timeout: Int)
}
