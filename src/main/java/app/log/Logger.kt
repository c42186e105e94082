package app.log

typealias Logger = app.camera2.Logger
