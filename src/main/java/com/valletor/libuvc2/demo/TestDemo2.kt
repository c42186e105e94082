/*
 * Wraps native functions in a kept class whose companion builds a new instance for each call.
 * `checkSignOK` calls the native check only when `UVCCamera.isSport()` is true, and returns -4
 * otherwise.
 */
package com.valletor.libuvc2.demo

import android.content.Context

import androidx.annotation.Keep

import com.valletor.libuvc2.UVCCamera

@Keep
class TestDemo2 {

    companion object{
        fun printDeviceInfo(fd:Int){
        }

        fun test(value:Int) {
            TestDemo2().init2(value)
        }

        /**
         * 校验sign是否正常
         */
        fun checkSignOK(context: Context):Int {
            if(UVCCamera.isSport()) {
                return TestDemo2().isSignCheckOK(context)
            }
            return -4
        }
    }

    external fun init(vid:Int):Int
    external fun init2(vid:Int):Int

    external fun printDeviceInfo(fd:Int)

    /**
     * 校验sign是否合法
     */
    external fun isSignCheckOK(context: Context):Int
}
