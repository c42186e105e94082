/*
 * Declares native entry points for setup, search, connection, streaming, photo capture and version
 * queries. The Kotlin class holds no fields, so any state kept between calls lives in native code.
 */
package com.valletor.libuvc2.demo

import androidx.annotation.Keep

@Keep
class TestUvc {
    companion object{

        fun loadOnce() {
        }

        external fun version(size:Long):Int
    }

    external fun versionDemo(value:Long):Int

    external fun init():Int
    external fun search(vid:Int):Int
    external fun connectDevice(fd:Int):Int
    external fun connectDevice2(fd:Int, vid:Int, pid:Int, width:Int, height:Int):Int
    external fun uninit():Int
    external fun start():Int
    external fun stop():Int
    external fun takePhoto(path: String,delay:Int):Int

    external fun printDeviceInfo(fd:Int):Int
}
