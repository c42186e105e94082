// Stand-in for Flutter's PlatformViewRegistry (io.flutter.plugin.platform): view factories by
// view type id.
package io.flutter.plugin.platform

class PlatformViewRegistry {
    private val factories = HashMap<String, PlatformViewFactory>()

    /** False when the id already has a factory. */
    fun registerViewFactory(viewTypeId: String, factory: PlatformViewFactory): Boolean =
        factories.putIfAbsent(viewTypeId, factory) == null

    fun factory(viewTypeId: String): PlatformViewFactory? = factories[viewTypeId]
}
