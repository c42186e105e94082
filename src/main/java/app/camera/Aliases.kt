package app.camera

typealias CameraControlHandler = WelranixActionPlugin
typealias EncodeTask = FaceAngleTask
