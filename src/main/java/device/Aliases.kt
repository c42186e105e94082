package device

typealias Logger = app.camera2.Logger
