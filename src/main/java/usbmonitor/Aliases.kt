package usbmonitor

typealias Logger = app.camera2.Logger
