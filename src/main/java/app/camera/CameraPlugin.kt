/*
 * Registers two platform-view factories under fixed view-type ids and wires a method channel to a
 * WelranixActionPlugin handler. UvcCameraConfig.init runs first, with the application context. The
 * handler created on attach is the one detached on detach.
 */
package app.camera

import app.uvc.UvcCameraConfig
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.MethodChannel

class CameraPlugin : FlutterPlugin {

    private val cameraViewId = "cameraViewUVCId"
    private val dhCameraViewId = "cameraViewDHId"

    /**
     * Because the field is lateinit, calling onDetachedFromEngine before onAttachedToEngine would
     * throw UninitializedPropertyAccessException.
     */
    private lateinit var cameraControlHandler: WelranixActionPlugin

    private val channelName = "channelControl"



    override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
        val context = flutterPluginBinding.applicationContext
        UvcCameraConfig.init(context)

        flutterPluginBinding.platformViewRegistry.registerViewFactory(cameraViewId, CameraViewFactory())
        flutterPluginBinding.platformViewRegistry
            .registerViewFactory(dhCameraViewId, DhViewFactory())

        val channel = MethodChannel(flutterPluginBinding.binaryMessenger, channelName)
        cameraControlHandler = WelranixActionPlugin(flutterPluginBinding.applicationContext, channel)
        cameraControlHandler.attach()
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        cameraControlHandler.detach()
    }


}
