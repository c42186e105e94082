package com.valletor.libuvc2

/**
 * Codes the camera gives when a preview cannot start: the size is not offered, the USB pipe
 * failed, or the preview mode is not supported.
 */
enum class UvcPreviewError(val error: Int) {
    SizeError(-2),
    UsbPipError(-9),
    InvalidMode(-51)
}
