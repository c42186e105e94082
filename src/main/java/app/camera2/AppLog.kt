package app.camera2

typealias AppLog = Logger
