/*
 * Receives USB attach, detach and permission-result broadcasts and passes them on to the
 * registered SerialDeviceCallback listeners. A caller calls register with a context, then
 * requestDevicePermission for each device. The receiver stores the device name per DeviceType so
 * that onReceive can find the same device again in the UsbManager device list when the permission
 * broadcast arrives. Attach and granted-permission events reach listeners on Logger's IO scope and
 * detach events on its main scope, while a failed grant is reported directly inside onReceive.
 */
package app.usb.receiver

import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.hardware.usb.UsbDevice
import android.hardware.usb.UsbManager
import android.os.Build
import android.util.Log
import java.io.File
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import usb.DeviceType
import usb.DeviceTypes
import usb.LightMonitor
import app.camera2.Logger
import usb.SerialDeviceCallback

class UsbReceiver(private val usbMonitor: LightMonitor, private val tag:String ): BroadcastReceiver() {

    // Added and removed on the main thread while IO coroutines go through it.
    val listeners = CopyOnWriteArrayList<SerialDeviceCallback>()
    /**
     * Holds one device name per DeviceType, written by requestDevicePermission and read in
     * onReceive; a second request for the same type replaces the earlier name.
     */
    private val  deviceNames=hashMapOf<DeviceType, String>()
    /**
     * Guards register and unregister so that calling either twice in a row only logs the error
     * message instead of registering or unregistering again.
     */
    private var registered = false

    fun register(context: Context)
    {
        var log="register error"
        if(registered)
        {
            Logger.i(tag,log)
            return
        }else{
            registered=true
            log="register ok"
        }

        val intentFilter = IntentFilter()
        //  授权回调
        intentFilter.addAction(DeviceType.UvcCamera.action())
        intentFilter.addAction(DeviceType.Serial.action())
        //  连接 拔出 监听
        intentFilter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED)
        intentFilter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED)

        // From Android 13 a runtime receiver must declare whether it is exported; this one is not,
        // and the permission result still arrives because the PendingIntent below targets this
        // package.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(this, intentFilter, Context.RECEIVER_NOT_EXPORTED)
        } else {
            context.registerReceiver(this, intentFilter)
        }

        Logger.i(tag,log)
    }

    fun unregister(context: Context)
    {
        var log="unregister error"
        if(registered)
        {
            registered=false
            log="unregister"
        }else{
            Logger.i(tag,log)
            return
        }

        //解除广播
        context.unregisterReceiver(this)
        Logger.i(tag,log)
    }


    private fun notifyAttached(attachedDevice: UsbDevice) {
        Logger.ioScope().launch {

            // Listeners are notified only after Logger.delayMillis has passed, and off the
            // broadcast thread.
            delay(Logger.delayMillis())
            listeners.forEach {
                it.onAttached(attachedDevice)
            }
        }
    }

    fun notifyDetached(usbDevice: UsbDevice?) {
        // Detach goes through the main scope, unlike attach, and usbDevice may be null when the
        // intent carried no device extra.
        Logger.mainScope().launch {
            listeners.forEach {
                it.onDetached(usbDevice)
            }
        }
    }


    fun  requestDevicePermission(usbManager: UsbManager, device: UsbDevice, deviceType:DeviceType) {

        // A device that already has permission skips the system dialog and goes straight to
        // onPermission, without its name being stored.
        if (usbManager.hasPermission(device)) {
            // 已有权限，不需要再次申请
            Logger.i(tag, "hasPermission 已有权限 type=${deviceType} deviceName=${device} ")

            Logger.ioScope().launch {
                listeners.forEach {
                    it.onPermission(device, deviceType)
                }
            }
            return
        }
        val deviceName = device.deviceName
        // The name is stored before requesting because onReceive finds the device by this name
        // rather than reading it from the result intent.
        deviceNames[deviceType]=deviceName
        val flag =  if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.S) {
            PendingIntent.FLAG_MUTABLE
        } else {
            PendingIntent.FLAG_IMMUTABLE
        }

        // Request code 0 with the type's action gives one PendingIntent per DeviceType, and
        // setPackage makes the broadcast explicit to this app.
        val usbPermissionIntent = PendingIntent.getBroadcast(Logger.context, 0,Intent(deviceType.action()).apply {
            setPackage(Logger.context.packageName)
        } , flag)
        Logger.i(tag,"requestPermission flag=${flag}" +" type=${deviceType} action=${deviceType.action()} \ndevice=${device}  id=${Thread.currentThread().id}")
        usbManager.requestPermission(device,usbPermissionIntent)
    }

    override fun onReceive(context: Context?, intent: Intent?) {

        val action = intent?.action

        // 申请权限回调
        if (action == DeviceType.UvcCamera.action() || action == DeviceType.Serial.action()) {

            val deviceType =  DeviceTypes.fromAction(action)
            val granted = intent!!.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)
            Logger.i(tag,"onReceive deviceType=${deviceType} intent=${granted}  action=${action}")

            val usbManager = usbMonitor.usbManager()
            // The device is matched by the stored name against the current device list, so a
            // device unplugged since the request gives null and ends in the failure path.
            val deviceName =    deviceNames.get(deviceType) ?: ""
            val usbDevice = usbManager.deviceList?.values?.find {
                it.deviceName==deviceName
            }

            // 设备已授权
            if (usbDevice != null && usbManager.hasPermission(usbDevice) ) {
                Logger.ioScope().launch {
                    listeners.forEach {
                        it.onPermission(usbDevice, deviceType)
                    }
                }
                return
            }

            // Root手机 权限错误 直接 connect
            if (usbDevice != null && isDeviceRooted() ) {
                Log.e(tag, "请求权限失败 root手机强行连接")

                try {
                    val connection =usbManager.openDevice(usbDevice)
                    if(connection!=null)
                    {
                        connection.close()

                        Logger.ioScope().launch {
                            listeners.forEach {
                                it.onPermission(usbDevice, deviceType)
                            }
                        }

                        Log.e(tag, "请求权限失败 强行连接 成功")
                        return
                    }

                }catch ( e:Exception)
                {
                    // An exception from openDevice, or a null connection, falls through to
                    // onPermissionFailed with a null device.
                    e.printStackTrace()
                }
            }

            // 最终权限错误
            listeners.forEach { d ->
                d.onPermissionFailed(null, deviceType)
            }
        }
        // USB 插拔
        else if (action == UsbManager.ACTION_USB_DEVICE_ATTACHED) {
            Logger.i(tag,"USB attach")
            // Attach broadcasts without a device extra are dropped.
            intent!!.getUsbDevice()?.also { attachedDevice ->
                notifyAttached(attachedDevice)
            }
        } else if (action == UsbManager.ACTION_USB_DEVICE_DETACHED) {
            Logger.i(tag,"USB detached")
            // Because also runs on the nullable value, a missing extra still notifies listeners
            // with null.
            intent!!.getUsbDevice().also { usbDevice ->
                notifyDetached(usbDevice)
            }
        } else {
            Logger.i(tag,"requestPermission 未知 onReceive actionV=${action}")
        }
    }


    /**
     * Uses the typed getParcelableExtra from Android 13 on and the deprecated untyped one before
     * that.
     */
    private fun Intent.getUsbDevice(): UsbDevice? =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) getParcelableExtra(
            UsbManager.EXTRA_DEVICE,
            UsbDevice::class.java
        )
        else @Suppress("DEPRECATION") getParcelableExtra<UsbDevice>(UsbManager.EXTRA_DEVICE)


    /**
     * Reports root when a file named su exists in any listed directory, stopping at the first
     * match.
     */
    private fun isDeviceRooted(): Boolean {
        val paths = arrayOf(
            "/system/bin/", "/system/xbin/", "/sbin/",
            "/system/sd/xbin/", "/system/bin/failsafe/",
            "/data/local/xbin/", "/data/local/bin/", "/data/local/"
        )

        for (path in paths) {
            if (File(path + "su").exists()) {
                return true
            }
        }
        return false
    }

}
