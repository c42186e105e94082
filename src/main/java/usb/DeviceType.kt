package usb

/**
 * The kinds of USB device the app asks permission for; each has its own permission broadcast.
 */
enum class DeviceType {
    UvcCamera,
    Serial;

    fun action(): String = "com.welranix.welranix_pro.USB_PERMISSION_$name"
}

object DeviceTypes {
    fun fromAction(action: String?): DeviceType = DeviceType.values().first { it.action() == action }
}
