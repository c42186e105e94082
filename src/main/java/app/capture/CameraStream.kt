package app.capture

import galaxy.DataStream
import galaxy.RawImage

/**
 * One data stream of the opened camera.
 */
class CameraStream(private val dataStream: DataStream) {
    fun rawImage(timeout: Int): RawImage? = dataStream.getRawImage(timeout)

    fun flush() = dataStream.flushQueue()
}
