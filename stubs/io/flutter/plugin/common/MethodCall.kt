// Stand-in for Flutter's MethodCall (io.flutter.plugin.common): a method name and its arguments,
// a map of named values (or none).
package io.flutter.plugin.common

class MethodCall(@JvmField val method: String, private val arguments: Map<String, Any?>?) {

    /** The named argument, null when absent; the caller's type is not checked here. */
    @Suppress("UNCHECKED_CAST")
    fun <T> argument(key: String): T? = arguments?.get(key) as T?
}
