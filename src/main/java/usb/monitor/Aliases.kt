package usb.monitor

typealias Logger = app.camera2.Logger
