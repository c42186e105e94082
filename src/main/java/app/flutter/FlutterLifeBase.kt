package app.flutter

typealias FlutterLifeBase = app.camera.control.DeviceController
