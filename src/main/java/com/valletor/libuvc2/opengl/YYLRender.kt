package com.valletor.libuvc2.opengl

/**
 * The Kotlin side of the native renderer: frames handed over are drawn by the native side.
 */
class YYLRender {

    /** The native renderer this object drives. */
    external fun getRenderID(): Long

    /** Type 1 is RGBA, four bytes a pixel. */
    external fun nativeUpdateFrame(renderId: Long, type: Int, width: Int, height: Int, data: ByteArray)
}
