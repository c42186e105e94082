package com.welranix.daheng.view

/**
 * Open states of a camera; `type` is what Dart receives.
 */
enum class UsbCameraState(val type: Int) {
    ErrorNull(0),
    OpenLoading(1),
    OpenPermission(2),
    OpenSuccess(3),
    OpenError(4),
    OpenErrorSurface(5),
    OpenErrorSize(6),
    OpenErrorUsb3Pip(7),
    OpenErrorUsb2Pip(8),
    OpenErrorInvalid(9),
    OpenErrorSign(10),
    ErrorPermission(11),
    AutoAttach(12),
    AutoDetach(13),
    CloseUI(14)
}
