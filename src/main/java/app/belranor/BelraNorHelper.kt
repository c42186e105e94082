/*
 * Single shared instance that builds, on first use, a USB manager, a light monitor and a serial
 * driver, then routes device lookup, start and stop, listeners and light switching through them.
 * The lazy chain means the first call to findUsbDevices, start or any driver method reads
 * Logger.context, so that context has to be ready by then.
 */
package app.belranor

import android.hardware.usb.UsbDevice
import usb.ConnectionStateListener
import usb.filter.DeviceMatcher
import usb.LightMonitor
import app.camera2.Logger

class BelraNorHelper private constructor() {

    private val tag = "BelraNorHelper"

    private val usbManagerLazy = lazy {
        Logger.usbManager(Logger.context)
    }
    private fun getUsbManager() = usbManagerLazy.value

    private val monitorLazy = lazy {
        LightMonitor(getUsbManager(), "BelraNor")
    }

    private fun getMonitor() = monitorLazy.value
    private val deviceMatcher = DeviceMatcher()


    /**
     * The driver is given the same matcher that findUsbDevices filters with, so discovery and the
     * driver apply one device filter.
     */
    private val driverLazy = lazy {
        LightSerialDriver(deviceMatcher, getMonitor())
    }
    fun getDriver() = driverLazy.value

    private var started = false
    private var autoRestart: Boolean = true

    fun findUsbDevices(): List<UsbDevice> = getUsbManager().deviceList.values.filter { deviceMatcher.matches(it) }

    /**
     * While autoRestart holds, a repeat call returns early; otherwise a running helper is stopped
     * first. The driver registers before the monitor starts.
     */
    fun start() {
        if (started && autoRestart) {
            return
        }
        if (started) {
            stop()
        }
        started = true
        getDriver().register()
        getMonitor().start(Logger.context)
    }

    fun stop() {
        if (autoRestart) {
            return
        }
        getDriver().close()
        getMonitor().stop(Logger.context)
        getDriver().unregister()
        started = false
    }

    fun addListener(listener: ConnectionStateListener) { getDriver().addListener(listener) }
    fun removeListener(listener: ConnectionStateListener) { getDriver().removeListener(listener) }

    fun setLightEnabled(enabled: Boolean) { getDriver().setLightEnabled(enabled) }

    fun resetDriver() { getDriver().close() }


    companion object {
        private val instance = BelraNorHelper()
        fun getInstance(): BelraNorHelper = instance
    }
}
