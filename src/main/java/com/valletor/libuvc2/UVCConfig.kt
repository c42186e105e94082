/*
 * Alias of app.camera2.Logger; libuvc2 code logs through that object.
 */
package com.valletor.libuvc2

typealias UVCConfig = app.camera2.Logger
