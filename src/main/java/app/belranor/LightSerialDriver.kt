/*
 * Talks to the light over an FTDI serial port through a handshake: a plain sync goes out at
 * session start, the reply carrying a seed switches McEncoder on, a find command then goes out
 * encoded, and an ID= reply marks the light online with its serial number. Until the encoder is
 * on, sendCommand lets only the sync text through. resetConnection turns the encoder back off so
 * the next session restarts from the plain sync.
 */
package app.belranor

import android.hardware.usb.UsbDevice
import com.hoho.android.usbserial.driver.FtdiSerialDriver
import com.hoho.android.usbserial.driver.UsbSerialDriver
import com.hoho.android.usbserial.driver.UsbSerialPort
import kotlinx.coroutines.delay
import usb.ConnectionState
import usb.filter.BaseDeviceFilter
import usb.LightMonitor
import app.camera2.Logger
import usb.serial.AbstractSerialDevice

class LightSerialDriver(filter: BaseDeviceFilter, monitor: LightMonitor) : AbstractSerialDevice(filter, monitor) {

    private val logTag = "LightDevice"
    private var serialNumber: String = ""
    private var lightConnected = false

    private val encoder = McEncoder()
    private var receiveBuffer = ""
    private var retryPending = false

    override fun getDriver(device: UsbDevice): UsbSerialDriver = FtdiSerialDriver(device)
    override fun configurePort(port: UsbSerialPort) = port.setParameters(115200, 8, 1, 0)

    override suspend fun startSession() {
        super.startSession()
        sendSync()
        delay(100)
    }
    override fun dispatchData(resultData: ByteArray) {
        logReceivedBytes(resultData)
        // Bytes arriving before isConnected() is true are logged but never parsed.
        if (!isConnected()) return //连接后才处理消息
        val line = String(resultData, Charsets.UTF_8)
        handleChunk(line)
    }

    /**
     * @param resultData ID=? 或者 *=? 或者 「?ERR」
     */
    override fun onLineReceived(resultData: String) {
        // A seed line turns encoding on inside handleSeedLine, so the find command sent next is
        // already encoded.
        if (encoder.handleSeedLine(resultData)) { //如果是*=?命令，则是seed通信模式的发送回来的指令
            findDevice()
            return
        }

        //对于非seed指令则直接解析是否初始化成功
        if (resultData.contains("ERR")) {
            retryPending = true
            return
        }

        //初始化成功，返回值以 ID= 开头
        if (resultData.length >= 5 && resultData.startsWith("ID=")) {
            // For "ID=AB12\r\n", removing "\n" then "\r" leaves "ID=AB12" and substring(3) gives
            // "AB12"; the length check needs two characters after ID=, line endings included.
            serialNumber = resultData.removeSuffix("\n").removeSuffix("\r").substring(3)
            lightConnected = true
            updateState(ConnectionState.OnLine)
            Logger.info(logTag, "###(5) deviceSN=[$serialNumber] lightSerialNumber =[$resultData]   ")
        }
    }

    fun isLightConnected(): Boolean { return lightConnected }
    fun getSerialNumber(): String { return serialNumber }

    fun sendCommand(msg: String) {
        // Encoded once the seed is in; before that only the sync text is sent raw, and anything
        // else is logged and dropped.
        if (encoder.isEnabled()) {
            sendEncrypted(msg, encoder.encodeMessage(msg))
        } else if (msg == LightCommand.Sync.text) {
            sendEncrypted(msg, msg.toByteArray(Charsets.UTF_8))
        } else {
            Logger.error(logTag, "未知的加密指令 $msg isConnect=$lightConnected")
        }
    }

    fun setLightEnabled(enabled: Boolean) {
        sendCommand(if (enabled) "bl=160\n" else "bl=0\n")
    }

    fun findDevice() {
        sendCommand(LightCommand.Find.text)
    }
    fun sendSync() {
        sendCommand(LightCommand.Sync.text)
    }

    fun setEncodeType(encodeType: EncodeType) {
        encoder.setEncodeType(encodeType)
    }
    override fun resetConnection() {
        super.resetConnection()
        encoder.setEnabled(false)
        lightConnected = false
    }

    private fun sendEncrypted(msg: String, payload: ByteArray) {
        write(payload)
        if (debugEnabled) {
            val count = eventCount
            eventCount = count + 1
            Logger.info(logTag, "$count>发送data=[$msg]是否加密=${encoder.isEnabled()}")
        }
    }


}
