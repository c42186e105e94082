package usbmonitor

typealias Logger = app.camera2.Logger
typealias LightMonitor = usb.LightMonitor
typealias DeviceType = usb.DeviceType
typealias SerialDeviceCallback = usb.SerialDeviceCallback
