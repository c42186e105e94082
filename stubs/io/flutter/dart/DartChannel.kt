// Part of the Dart-side driver, a host stand-in: calls the app's method channel as the Dart UI
// does, waiting for the reply while the main looper runs, and keeps every event the platform
// invokes on the Dart side. Tests use it too.
package io.flutter.dart

import android.os.Looper
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import java.time.Duration
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.TimeUnit
import org.robolectric.Shadows.shadowOf

class DartChannel(private val messenger: BinaryMessenger, private val channel: String = "channelControl") {
    /** Each method the platform invoked on the Dart side, with its arguments, in order. */
    val events: MutableList<Pair<String, Any?>> = CopyOnWriteArrayList()
    var onEvent: (method: String, arguments: Any?) -> Unit = { _, _ -> }

    init {
        messenger.dartListener = { _, method, arguments ->
            events.add(method to arguments)
            onEvent(method, arguments)
        }
    }

    /** The reply to [method], NOT_IMPLEMENTED, NO_HANDLER or NO_REPLY; an exception in the handler is thrown here. */
    fun call(method: String, arguments: Map<String, Any?>? = null, timeoutMs: Long = REPLY_TIMEOUT_MS): Any? {
        val replies = CopyOnWriteArrayList<Any?>()
        val result = object : MethodChannel.Result {
            override fun success(result: Any?) {
                replies.add(result)
            }

            override fun notImplemented() {
                replies.add(NOT_IMPLEMENTED)
            }
        }
        if (!messenger.callFromDart(channel, MethodCall(method, arguments), result)) return NO_HANDLER
        pump(timeoutMs) { replies.isNotEmpty() }
        return if (replies.isEmpty()) NO_REPLY else replies[0]
    }

    /** The arguments of the events named [method] so far, waiting up to [ms] for one that [match]es. */
    fun awaitEvent(method: String, ms: Long = REPLY_TIMEOUT_MS, match: (Any?) -> Boolean = { true }): List<Any?> {
        pump(ms) { events.any { it.first == method && match(it.second) } }
        return events.filter { it.first == method }.map { it.second }
    }

    companion object {
        val NO_REPLY = Any()
        val NOT_IMPLEMENTED = Any()
        val NO_HANDLER = Any()
        private const val REPLY_TIMEOUT_MS = 10_000L
        private const val STEP_MS = 10L

        /**
         * Runs the main looper for up to [ms] milliseconds or until [done], its clock moving with
         * the real one, so that background threads progress alongside.
         */
        fun pump(ms: Long, done: () -> Boolean = { false }) {
            val looper = shadowOf(Looper.getMainLooper())
            val end = System.nanoTime() + TimeUnit.MILLISECONDS.toNanos(ms)
            looper.idle()
            while (!done() && System.nanoTime() < end) {
                Thread.sleep(STEP_MS)
                looper.idleFor(Duration.ofMillis(STEP_MS))
            }
        }
    }
}
