// Stands in for com.hoho.android.usbserial.driver.UsbSerialDriver of the USB serial driver library
// (not served by any registry here): a driver for one USB device and its serial ports.
package com.hoho.android.usbserial.driver

interface UsbSerialDriver {
    val ports: List<UsbSerialPort>
}
