// Stand-in for Flutter's BinaryMessenger (io.flutter.plugin.common): where the platform's method
// channels meet the Dart side. Here the Dart side is a driver on the JVM, so calls pass as objects
// with no encoding.
package io.flutter.plugin.common

import java.util.concurrent.ConcurrentHashMap

class BinaryMessenger {
    private val handlers = ConcurrentHashMap<String, MethodChannel.MethodCallHandler>()

    /** The Dart side: gets every method the platform invokes on a channel. */
    var dartListener: ((channel: String, method: String, arguments: Any?) -> Unit)? = null

    fun setMethodCallHandler(channel: String, handler: MethodChannel.MethodCallHandler?) {
        if (handler == null) handlers.remove(channel) else handlers[channel] = handler
    }

    fun handler(channel: String): MethodChannel.MethodCallHandler? = handlers[channel]

    /** A call from Dart to the platform; false when no handler is set on the channel. */
    fun callFromDart(channel: String, call: MethodCall, result: MethodChannel.Result): Boolean {
        val handler = handlers[channel] ?: return false
        handler.onMethodCall(call, result)
        return true
    }

    fun invokeOnDart(channel: String, method: String, arguments: Any?) {
        dartListener?.invoke(channel, method, arguments)
    }
}
