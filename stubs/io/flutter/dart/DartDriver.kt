// Stands in for the Dart side of the Flutter app: starts MainActivity under Robolectric and plays
// a script (system property dart.script) of what the Dart UI and the user do: channel calls,
// platform views, USB devices, activity stop/start, waits. Prints each reply, each event the
// platform invokes on the Dart side, each view created and each activity the app asks to start.
// Not named *Test, so only run on purpose.
// Script lines ('#' comments and blank lines are skipped):
//   call <method> [json]          a channel call; prints `reply <method> <json>` (or noreply/notimplemented/error),
//                                 then `startactivity action=.. type=.. data=..` for each activity it started
//   view <viewTypeId> [json]      creates the view with those creation params and gives it a surface
//   dispose <viewTypeId>
//   usb attach <name> vid=0x.. pid=0x.. class=0x.. subclass=0x.. serial=.. granted=true|false [ftdi]
//                                 (ftdi: an FTDI serial chip with the light controller behind it)
//   [usb=0x0300: the bcdUSB the device reports, 2.0 when left out]
//   usb detach <name>  |  usb permission <name> true|false (the user's answer to a request)
//   usb connect <name> (a UVC camera's permission answer handed to its open callback, as a try
//                       behind the sign check, which always refuses here)
//   activity stop  |  activity start  |  wait <ms>
package io.flutter.dart

import android.hardware.usb.UsbDevice
import android.os.Environment
import android.os.Looper
import android.view.SurfaceView
import android.view.ViewGroup
import com.blankj.utilcode.util.UtilsFileProvider
import com.google.gson.GsonBuilder
import com.google.gson.ToNumberPolicy
import com.welranix.welranix_pro.MainActivity
import io.flutter.plugin.platform.PlatformView
import java.io.File
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowBuild
import org.robolectric.shadows.ShadowEnvironment
import standin.usb.LightControllerDevice
import standin.usb.ShadowUsbDeviceLink
import app.uvc.UvcCameraController
import kotlinx.coroutines.runBlocking
import usb.DeviceType

@RunWith(RobolectricTestRunner::class)
class DartDriver {
    private val gson = GsonBuilder().setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE)
        .serializeNulls().disableHtmlEscaping().create()
    private lateinit var controller: ActivityController<MainActivity>
    private lateinit var dart: DartChannel
    private val views = HashMap<String, PlatformView>()
    private val devices = HashMap<String, UsbDevice>()
    private val lights = HashMap<String, LightControllerDevice>()
    private var nextViewId = 0

    @Test
    fun play() {
        val path = System.getProperty("dart.script") ?: error("no script: -Ddart.script=<file>")
        val script = File(path)
        // The device is a 64-bit ARM one, like those the app's camera library is built for.
        ShadowBuild.setSupportedAbis(arrayOf("arm64-v8a", "armeabi-v7a", "armeabi"))
        // The device's shared storage is mounted, and the system creates the manifest's content
        // providers as the app starts.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        Robolectric.setupContentProvider(UtilsFileProvider::class.java)
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val activity = controller.get()
        dart = DartChannel(activity.flutterEngine!!.binaryMessenger)
        dart.onEvent = { method, args -> println("event $method ${gson.toJson(args)}") }
        script.readLines().map { it.trim() }.filter { it.isNotEmpty() && !it.startsWith("#") }.forEach { line ->
            val words = line.split(Regex("\\s+"), 3)
            when (words[0]) {
                "call" -> call(words[1], words.getOrNull(2))
                "view" -> createView(words[1], words.getOrNull(2))
                "dispose" -> disposeView(words[1])
                "usb" -> usb(words[1], words.getOrElse(2) { error("usb line without a device: $line") })
                // A hidden window loses its SurfaceViews' surfaces and gets them back when shown.
                "activity" -> when (words[1]) {
                    "stop" -> {
                        controller.pause().stop()
                        surfaceViews().forEach { Compositor.takeSurface(it) }
                    }
                    "start" -> {
                        // restart() brings the activity back to started.
                        controller.restart().resume()
                        surfaceViews().forEach { Compositor.giveSurface(it) }
                    }
                    else -> error("unknown line: $line")
                }
                "wait" -> DartChannel.pump(words[1].toLong())
                else -> error("unknown line: $line")
            }
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    private fun call(method: String, json: String?) {
        @Suppress("UNCHECKED_CAST")
        val args = parse(json) as Map<String, Any?>?
        // As Flutter does, an exception in the handler reaches Dart as an error.
        val reply = try {
            dart.call(method, args)
        } catch (e: RuntimeException) {
            println("error $method $e")
            return
        }
        println(
            when {
                reply === DartChannel.NO_HANDLER -> "nohandler $method"
                reply === DartChannel.NO_REPLY -> "noreply $method"
                reply === DartChannel.NOT_IMPLEMENTED -> "notimplemented $method"
                else -> "reply $method ${gson.toJson(reply)}"
            }
        )
        // Each activity the app asked the system to start, as the system would have shown it.
        val system = shadowOf(controller.get().application)
        generateSequence { system.nextStartedActivity }.forEach {
            println("startactivity action=${it.action} type=${it.type} data=${it.data}")
        }
    }

    private fun createView(viewTypeId: String, json: String?) {
        val platformView = Compositor.show(controller.get(), viewTypeId, nextViewId++, parse(json))
        views[viewTypeId] = platformView
        println("view $viewTypeId created ${platformView.getView()!!.javaClass.simpleName}")
    }

    private fun disposeView(viewTypeId: String) {
        val platformView = views.remove(viewTypeId) ?: error("no view of type $viewTypeId")
        val view = platformView.getView()
        platformView.dispose()
        // Removing a TextureView destroys its surface by itself.
        (view?.let { Compositor.surfaceOf(it) } as? SurfaceView)?.let { Compositor.takeSurface(it) }
        (view?.parent as? ViewGroup)?.removeView(view)
    }

    private fun surfaceViews() = views.values.mapNotNull { it.getView()?.let { v -> Compositor.surfaceOf(v) } as? SurfaceView }

    /**
     * `attach <name> vid=0x.. pid=0x.. class=0x.. subclass=0x.. serial=.. granted=true|false [ftdi]`,
     * `detach <name>`, `permission <name> true|false`.
     */
    private fun usb(action: String, rest: String) {
        val words = rest.split(Regex("\\s+"))
        val name = words[0]
        val app = controller.get().applicationContext
        when (action) {
            "attach" -> {
                val keys = words.drop(1).filter { '=' in it }.associate { it.substringBefore('=') to it.substringAfter('=') }
                fun hex(key: String) = Integer.decode(keys[key] ?: error("usb attach $name: no $key"))
                val serial = keys["serial"] ?: ""
                val ftdi = "ftdi" in words
                val device = UsbDevices.build(
                    name, hex("vid"), hex("pid"), hex("class"), hex("subclass"), serial, vendorInterface = ftdi
                )
                devices[name] = device
                keys["usb"]?.let { ShadowUsbDeviceLink.setUsbVersion(name, Integer.decode(it)) }
                if (ftdi) lights[name] = LightControllerDevice(name, serial).also { it.plugIn() }
                UsbDevices.attach(app, device, keys["granted"].toBoolean())
            }
            "detach" -> {
                lights.remove(name)?.unplug()
                UsbDevices.detach(app, devices.remove(name) ?: error("no device $name"))
            }
            // A try behind the UVC camera's sign check: the permission answer handed straight to
            // the callback that opens the camera.
            "connect" -> runBlocking {
                UvcCameraController.instance.onPermission(devices[name] ?: error("no device $name"), DeviceType.UvcCamera)
            }
            "permission" -> {
                val device = devices[name] ?: error("no device $name")
                if (!UsbDevices.answerPermission(app, device, words[1].toBoolean())) {
                    println("nopermissionrequest $name")
                }
            }
            else -> error("unknown usb action: $action")
        }
    }

    /** JSON as Flutter's codec delivers it: maps as HashMap, lists as ArrayList, whole numbers as Int where they fit. */
    private fun parse(json: String?): Any? = if (json.isNullOrBlank()) null else flutterValue(gson.fromJson(json, Any::class.java))

    private fun flutterValue(value: Any?): Any? = when (value) {
        is Map<*, *> -> HashMap<String, Any?>().apply { value.forEach { (k, v) -> put(k as String, flutterValue(v)) } }
        is List<*> -> value.mapTo(ArrayList()) { flutterValue(it) }
        is Long -> if (value in Int.MIN_VALUE..Int.MAX_VALUE) value.toInt() else value
        else -> value
    }

}
