/*
 * Names integer action codes so that a received code can be tested against an entry with `check`;
 * the companion adds vendor and product id tests and a photo test.
 */
package com.valletor.libuvc2

enum class UvcAction(val action: Int) {
    ActionFps(8),
    ActionMauPhotoV3(1),
    ActionMauPhoto(10),
    ActionPhoto(100),//拍照
    ActionReady(-1000),
    ActionConnect(-1001),
    ActionRender(101),
    ActionTakeBMP(102),
    ActionTakePNG(103);

    /**
     * This is plain equality, so `ActionReady.check(-1000)` is true and any other value is false.
     */
    fun check(s: Int): Boolean {
        return s == action
    }

    companion object {
        /**
         * 是否为MAU小板的V3版本
         */
        fun checkWelranixV3(vid: Int, pid: Int): Boolean {
            return vid == 1 && pid == 1
        }

        /**
         * mau小板4K设备
         */
        fun checkWelranixV3Up(vid: Int, pid: Int): Boolean {
            return vid == 1 && pid == 0
        }

        fun isPhoto(a:Int,s:Int):Boolean {
            return ActionPhoto.action == a
        }
    }
}
