package usb.filter

import android.hardware.usb.UsbConstants
import android.hardware.usb.UsbDevice

/**
 * 判断 USB 设备是否为 复合设备（CDC） 或 音频设备（UAC）。
 *
 * ## USB 设备类信息含义：
 * - **deviceClass**: USB 设备的主要类型。
 * - **deviceSubclass**: 设备子类，进一步定义设备功能。
 *
 * ## 复合设备（CDC）：
 * - 特征：`deviceClass == 0xEF` 且 `deviceSubclass == 0x02`。
 *
 * ## 音频设备（UAC）：
 * - 特征：`deviceClass == 0x01` 且 `deviceSubclass == 0x0D`。
 *
 * @return 如果设备为复合设备或音频设备，返回 `true`，否则 `false`。
 */
fun UsbDevice.isCompositeOrAudioDevice(): Boolean {
    // Both class and subclass must match together; a device matching only one of the two values is
    // neither composite nor audio.
    val isComposite = deviceClass == UsbConstants.USB_CLASS_MISC && deviceSubclass == 0x02
    val isAudio = (deviceClass == UsbConstants.USB_CLASS_AUDIO) && deviceSubclass == 0x0D
    return isComposite || isAudio
}
