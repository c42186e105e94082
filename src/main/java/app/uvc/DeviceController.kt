package app.uvc

typealias DeviceController = com.welranix.daheng.view.UsbCameraState
