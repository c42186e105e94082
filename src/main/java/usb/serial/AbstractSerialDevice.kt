/*
 * Manages one USB serial connection, with the driver and port settings supplied by a subclass.
 * openMatchingDevice picks a device the filter accepts and asks the monitor for permission.
 * onPermission then opens the device, opens and configures the driver's first port, and starts an
 * IoManager. The IoManager's reads arrive in onDataReceived and go to every listener. Every open
 * and teardown first calls resetConnection, which clears the shared port, connection and IoManager
 * fields and closes the old objects on a background coroutine. All state changes reach listeners
 * through updateState.
 */
package usb.serial

import android.hardware.usb.UsbDevice
import android.hardware.usb.UsbDeviceConnection
import android.util.Log
import com.hoho.android.usbserial.driver.UsbSerialDriver
import com.hoho.android.usbserial.driver.UsbSerialPort
import java.io.IOException
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import usb.io.IoManager
import usb.DeviceType
import usb.LightMonitor
import app.camera2.Logger
import usb.SerialDeviceCallback
import usb.ConnectionState
import usb.ConnectionStateListener
import usb.filter.BaseDeviceFilter

abstract class AbstractSerialDevice(private val baseFilter: BaseDeviceFilter, private val usbMonitor: LightMonitor) :
    SerialDeviceCallback, IoManager.IoManagerListener {
    private val tag = "BaseSerialDevice"
    private var port: UsbSerialPort? = null
    private var connection: UsbDeviceConnection? = null
    private var ioManager: IoManager? = null
    /**
     * Set by each openMatchingDevice call; when true, onAttached reopens a matching device that is
     * plugged in.
     */
    private var autoAttach = false//自动连接
    /**
     * Holds the last value given to updateState, starting at ErrorNull.
     */
    private var state: ConnectionState = ConnectionState.ErrorNull

    private val listeners = ArrayList<ConnectionStateListener>()
    open fun addListener(listener: ConnectionStateListener) {
        listeners.add(listener)
    }

    open fun removeListener(listener: ConnectionStateListener) {
        listeners.remove(listener)
    }

    var eventCount = 1
    private var connected = false

    open fun isConnected(): Boolean = connected

    var debugEnabled = false
    /**
     * These two fields buffer chunks that do not end in a newline until one does; resetConnection
     * clears them.
     */
    private var hasPartialEvent = false
    private var appendEvent = ""

    private suspend fun openSerialDevice(device: UsbDevice) {
        // Tears down any previous port and connection before opening a new one.
        resetConnection()
        //连接
        val newConnection = usbMonitor.usbManager().openDevice(device) ?: kotlin.run {
            Logger.log(tag, "openSerialDevice open error")
            updateState(ConnectionState.OpenError)
            return@openSerialDevice
        }
        this.connection = newConnection
        Logger.log(tag, "###(2)  openSerialDevice")
        val port = getDriver(device).ports?.firstOrNull()

        // Only the driver's first port is used; a driver with no ports releases the device and
        // reports ErrorConnect.
        if (port != null) {
            initPort(port, newConnection)
        } else {
            release(true)
        }
    }

    /**
     * Masks each byte to 0..255 and pads it to two lowercase hex digits, then prints the list,
     * e.g. bytes 10 and -1 become "[0a, ff]".
     */
    private fun toHex(bs: ByteArray) = bs.map { it.toInt().and(0xff).toString(16).run { if (length < 2) "0$this" else this } }.toString()

    /**
     * 连接前，检查串口连接,初始化 port
     */
    private suspend fun initPort(port: UsbSerialPort, connection: UsbDeviceConnection) {
        try {
            // If open or configurePort throws, this.port is still null, so the later cleanup
            // closes the stored connection instead of the port.
            port.open(connection)
            configurePort(port)
            this.port = port
            this.ioManager = IoManager(port, this).apply {
                setReadTimeout(100)
            }
            ioManager?.start()
            // Set only after the IoManager has started; write depends on this flag.
            connected = true
            startSession()
        } catch (e: IOException) {
            e.printStackTrace()
            release(true) // Handle resources for error cases
        }
    }

    abstract fun getDriver(device: UsbDevice): UsbSerialDriver

    open fun openMatchingDevice(autoAttach: Boolean) {
        this.autoAttach = autoAttach
        // the last matching device in the list is used
        val device = usbMonitor.usbManager().deviceList?.values?.run {
            lastOrNull { baseFilter.matches(it) }
        }
        if (device != null) {
            // The state stays OpenLoading until onPermission or onPermissionFailed arrives.
            resetConnection()
            updateState(ConnectionState.OpenLoading)
            // Opening continues in onPermission. A denial arrives as onPermissionFailed.
            usbMonitor.requestPermission(device, DeviceType.Serial)
        } else {
            // Reached when the device list is null or no device passes the filter.
            Logger.log(tag, "device not find")
            updateState(ConnectionState.ErrorNull)
        }
    }

    open fun register() {
        usbMonitor.addCallback(this)
    }

    /**
     * 开始会话，在该类中，强制进入连接状态
     *
     */
    open suspend fun startSession() {
        Logger.log(tag, "###(3)  initStart")
        updateState(ConnectionState.OpenSuccess)
    }

    open fun unregister() {
        usbMonitor.removeCallback(this)
    }

    @Throws(IOException::class)
    abstract fun configurePort(port: UsbSerialPort)

    open fun close() {
        release(reportError = false)
    }

    open fun dispatchData(resultData: ByteArray) {
        for (item in listeners) {
            item.onDataReceived(resultData)
        }
    }

    open fun onLineReceived(result: String) {
        Logger.log(tag, "---子类重写---")
    }

    open fun write(buffer: ByteArray) {
        // While not connected, the buffer is dropped without any error.
        if (connected) {
            ioManager?.writeAsync(buffer)
        }
    }

    override fun onAttached(device: UsbDevice) {
        // Acts only if the last openMatchingDevice call passed true, and then takes the same
        // permission path.
        if (autoAttach && baseFilter.matches(device)) {
            updateState(ConnectionState.AutoAttach)
            openMatchingDevice(autoAttach)
        }
    }

    override fun onDetached(device: UsbDevice?) {
        if (baseFilter.matches(device)) {
            // A detach cleans up without reporting ErrorConnect, so listeners see only AutoDetach.
            release(reportError = false)
            updateState(ConnectionState.AutoDetach)
        }
    }

    /**
     * 数据回调
     *
     * @param data
     */
    override fun onDataReceived(data: ByteArray?) {
        data?.let {
            dispatchData(data)
        }
    }


    override fun onRunError(e: Exception?) {
        Log.e(tag, "onRunError   线程停止")
        // A failure in the read loop releases the device and reports ErrorConnect.
        release(true)
    }

    override fun onPermissionFailed(device: UsbDevice?, deviceType: DeviceType) {
        // Permission failures for other device types are ignored.
        if (deviceType == DeviceType.Serial) {
            updateState(ConnectionState.ErrorPermission)
        }
    }

    override suspend fun onPermission(device: UsbDevice, deviceType: DeviceType) {
        if (deviceType == DeviceType.Serial) openSerialDevice(device)
    }

    /**
     * Chunks "ab" then "c\n" produce one onLineReceived("abc\n"). A chunk that already ends in a
     * newline is passed on unchanged, and newlines inside a chunk do not split it.
     */
    fun handleChunk(result: String) {
        if (result.endsWith('\n')) {
            if (hasPartialEvent) {
                hasPartialEvent = false
                appendEvent += result
                onLineReceived(appendEvent)
                appendEvent = ""
            } else {
                onLineReceived(result)
            }
        } else {
            hasPartialEvent = true
            appendEvent += result
            Logger.log(tag, "appendEvent=[$appendEvent]")
        }
    }

    open fun resetConnection() {
        connected = false
        hasPartialEvent = false
        appendEvent = ""
        // Local copies let the coroutine close the old objects even if a new connection is stored
        // in the fields meanwhile.
        val ioManager = ioManager
        val port = port
        val connection = connection
        ioManager?.stop()
        this.ioManager = null
        this.port = null
        this.connection = null
        Logger.ioScope().launch() {
            // wait briefly while the io manager is still stopping
            ioManager?.let {
                // Checks up to 7 times and waits 20 ms whenever the IoManager is still STOPPING,
                // so the wait is at most about 140 ms.
                for (i in 0 until 7) {
                    if (it.getState() == IoManager.IoManagerState.STOPPING) {
                        delay(20)
                    }
                }
            }
            // Closes the port if one was set up, otherwise only the raw connection; close errors
            // are ignored.
            port?.let {
                try {
                    if (it.isOpen) it.close()
                } catch (e: Exception) {
                }
            } ?: run {
                connection?.let {
                    try {
                        it.close()
                    } catch (e: IOException) {
                    }
                }
            }
            Logger.log(tag, "clearHistory")
        }
    }

    //默认内部监听打印日志
    fun logReceivedBytes(byteBuffer: ByteArray) {
        // eventCount only advances when debug logging is on.
        if (debugEnabled) Logger.log(tag, "${eventCount++}<接收  data1=[${toHex(byteBuffer)}] data2=${byteBuffer.toString(Charsets.UTF_8)}")
    }


    fun release(reportError: Boolean) {
        resetConnection()
        Logger.log(tag, "onDestroy")
        // close() passes false, so an intentional close changes no state.
        if (reportError) updateState(ConnectionState.ErrorConnect)
    }

    fun updateState(state: ConnectionState) {
        this.state = state
        // Listeners are called synchronously, in the order they were added.
        for (item in listeners) {
            item.onStateChanged(state)
        }
    }
}
