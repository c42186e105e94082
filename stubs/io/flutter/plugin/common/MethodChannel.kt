// Stand-in for Flutter's MethodChannel (io.flutter.plugin.common): a named channel on the
// BinaryMessenger, with its call handler and the Result a handler answers through.
package io.flutter.plugin.common

class MethodChannel(private val messenger: BinaryMessenger, private val name: String) {

    interface MethodCallHandler {
        fun onMethodCall(call: MethodCall, result: Result)
    }

    interface Result {
        fun success(result: Any?)
        fun notImplemented()
    }

    fun setMethodCallHandler(handler: MethodCallHandler?) {
        messenger.setMethodCallHandler(name, handler)
    }

    /** Sends a method call to the Dart side. */
    fun invokeMethod(method: String, arguments: Any?) {
        messenger.invokeOnDart(name, method, arguments)
    }
}
