// Stand-in for Flutter's PluginRegistry (io.flutter.embedding.engine.plugins): the plugins
// attached to one engine.
package io.flutter.embedding.engine.plugins

class PluginRegistry(private val binding: FlutterPlugin.FlutterPluginBinding) {
    private val plugins = ArrayList<FlutterPlugin>()

    fun add(plugin: FlutterPlugin) {
        plugins.add(plugin)
        plugin.onAttachedToEngine(binding)
    }

    fun has(pluginClass: Class<out FlutterPlugin>): Boolean = plugins.any { pluginClass.isInstance(it) }

    /** Detaches every plugin, in reverse order of attachment. */
    fun removeAll() {
        plugins.asReversed().forEach { it.onDetachedFromEngine(binding) }
        plugins.clear()
    }
}
