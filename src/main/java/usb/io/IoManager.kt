package usb.io

import com.hoho.android.usbserial.driver.UsbSerialPort
import java.util.concurrent.LinkedBlockingQueue
import kotlin.concurrent.thread

/**
 * Runs a serial port on its own thread: reads it with the read timeout, hands what arrives to the
 * listener, and between reads writes what writeAsync queued.
 */
class IoManager(private val port: UsbSerialPort, private val listener: IoManagerListener) {

    interface IoManagerListener {
        fun onDataReceived(data: ByteArray?)
        fun onRunError(e: Exception?)
    }

    enum class IoManagerState { STOPPED, RUNNING, STOPPING }

    @Volatile
    private var runState = IoManagerState.STOPPED
    private var readTimeout = 0
    private val writeQueue = LinkedBlockingQueue<ByteArray>()

    fun setReadTimeout(timeout: Int) {
        readTimeout = timeout
    }

    fun getState(): IoManagerState = runState

    fun start() {
        if (runState != IoManagerState.STOPPED) return
        runState = IoManagerState.RUNNING
        thread(isDaemon = true, name = "IoManager") { run() }
    }

    /** The thread ends after its current read; the state stays STOPPING until then. */
    fun stop() {
        if (runState == IoManagerState.RUNNING) runState = IoManagerState.STOPPING
    }

    fun writeAsync(data: ByteArray) {
        writeQueue.add(data)
    }

    private fun run() {
        val buffer = ByteArray(BUFFER_SIZE)
        try {
            while (runState == IoManagerState.RUNNING) {
                val len = port.read(buffer, readTimeout)
                if (len > 0) listener.onDataReceived(buffer.copyOf(len))
                while (true) {
                    port.write(writeQueue.poll() ?: break, WRITE_TIMEOUT)
                }
            }
        } catch (e: Exception) {
            // An error after stop() is the port closing under the thread, not a fault.
            if (runState == IoManagerState.RUNNING) listener.onRunError(e)
        } finally {
            runState = IoManagerState.STOPPED
        }
    }

    companion object {
        private const val BUFFER_SIZE = 4096
        private const val WRITE_TIMEOUT = 1000
    }
}
