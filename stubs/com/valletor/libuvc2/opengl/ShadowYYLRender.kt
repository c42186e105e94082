// Stands in for the native side of com.valletor.libuvc2.opengl.YYLRender (the maker's native
// renderer library): each renderer gets its own id and keeps the last frame handed to it.
package com.valletor.libuvc2.opengl

import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import java.util.concurrent.atomic.AtomicLong

@Implements(YYLRender::class)
class ShadowYYLRender {

    class Frame(val type: Int, val width: Int, val height: Int, val data: ByteArray)

    private val renderId = nextId.getAndIncrement()

    /** The last frame sent to this renderer's id, null before the first. */
    var lastFrame: Frame? = null
        private set

    @Implementation
    fun getRenderID(): Long = renderId

    /** Frames for another renderer's id are not this one's and are dropped. */
    @Implementation
    fun nativeUpdateFrame(renderId: Long, type: Int, width: Int, height: Int, data: ByteArray) {
        if (renderId == this.renderId) lastFrame = Frame(type, width, height, data.copyOf())
    }

    companion object {
        private val nextId = AtomicLong(1)
    }
}
