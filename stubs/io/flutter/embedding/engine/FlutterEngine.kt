// Stand-in for Flutter's FlutterEngine (io.flutter.embedding.engine): holds the messenger to the
// Dart side, the platform view registry and the plugins attached to it.
package io.flutter.embedding.engine

import android.content.Context
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.PluginRegistry
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.platform.PlatformViewRegistry

class FlutterEngine(context: Context) {
    val binaryMessenger = BinaryMessenger()
    val platformViewRegistry = PlatformViewRegistry()
    val plugins = PluginRegistry(
        FlutterPlugin.FlutterPluginBinding(context.applicationContext, binaryMessenger, platformViewRegistry)
    )

    fun destroy() {
        plugins.removeAll()
    }
}
