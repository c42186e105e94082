package usb.log

typealias Logger = app.camera2.Logger
