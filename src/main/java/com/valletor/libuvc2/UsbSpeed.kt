/*
 * Maps an integer USB speed code to an entry with a rate label and a USB version label; `from`
 * returns the unknown entry for any code that matches no entry.
 */
package com.valletor.libuvc2

enum class UsbSpeed(val type:Int, val speed:String, val tip:String) {
    LIBUSB_SPEED_UNKNOWN(0x00, "Unknown", "Unknown"),
    LIBUSB_SPEED_LOW(0x01, "1.5M", "1.0"),//USB 1.0
    LIBUSB_SPEED_FULL(0x02, "12M", "1.1"),//USB 1.1
    LIBUSB_SPEED_HIGH(0x03, "480M", "2.0"),//USB 2.0
    LIBUSB_SPEED_SUPER(0x04, "5G", "3.0"),//USB 3.0
    LIBUSB_SPEED_SUPER_PLUS(0x05,"10G", "3.2");

    companion object {
        fun from(type:Int):UsbSpeed {
            return values().find { it.type ==type }?:LIBUSB_SPEED_UNKNOWN
        }

        /**
         * 是否为usb3.0设备
         */
        fun isUsb3(speed:Int):Boolean {
            // Compares only against the SUPER code, so 0x05 and any larger code count as USB 3,
            // while 0x00 to 0x03 do not.
            return speed>=LIBUSB_SPEED_SUPER.type
        }
    }
}
