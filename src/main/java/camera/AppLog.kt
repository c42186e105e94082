package camera

typealias AppLog = app.camera2.Logger
