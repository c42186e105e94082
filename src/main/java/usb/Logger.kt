package usb

typealias Logger = app.camera2.Logger
