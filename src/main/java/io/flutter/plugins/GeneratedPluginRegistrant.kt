package io.flutter.plugins

import app.camera.CameraPlugin
import io.flutter.embedding.engine.FlutterEngine

/**
 * The app's plugin registrant, as Flutter's tool writes it for the plugins the app uses: here
 * only the app's own CameraPlugin.
 */
object GeneratedPluginRegistrant {
    @JvmStatic
    fun registerWith(flutterEngine: FlutterEngine) {
        flutterEngine.plugins.add(CameraPlugin())
    }
}
