package app.daheng

typealias CameraController = app.camera2.UsbCameraController
