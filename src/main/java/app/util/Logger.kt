package app.util

typealias Logger = app.camera2.Logger
