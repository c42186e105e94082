/*
 * Logs go to logcat and then to one optional listener. The application context is kept for assets
 * and system services. There are three long-lived scopes on the main, IO and default dispatchers.
 */
package app.camera2

import android.content.Context
import android.hardware.usb.UsbManager
import android.util.Log
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

/**
 * The app log: keeps the application context, the coroutine scopes and the USB manager, and hands
 * every line to the listener that actionInit sets.
 */
object Logger {
    /**
     * Set only by init. Reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var context: Context
        private set
    /**
     * debug and enabled are only stored and reported; log writes whatever their values.
     */
    private var debug = false
    private var enabled = false
    private var logListener: ((String, String) -> Unit)? = null
    /**
     * SupervisorJob keeps one failed child from cancelling its siblings, and nothing here cancels
     * these scopes.
     */
    private val mainScope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
    private val ioScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    private val workScope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    fun init(app: Context) {
        // Falls back to the given context when it has no application context.
        context = app.applicationContext ?: app
    }

    val isDebug: Boolean get() = debug

    fun setDebug(enable: Boolean) {
        debug = enable
    }

    fun isEnabled(): Boolean = enabled

    fun setEnabled(enable: Boolean) {
        enabled = enable
    }

    /**
     * A later call replaces the earlier listener; there is only one.
     */
    fun setLogListener(listener: (String, String) -> Unit) {
        logListener = listener
    }

    fun usbManager(context: Context): UsbManager =
        context.getSystemService(Context.USB_SERVICE) as UsbManager

    fun mainScope() = mainScope
    fun ioScope() = ioScope
    fun workScope() = workScope

    /** How long attach listeners wait, so the system has finished setting the device up. */
    fun delayMillis(): Long = 500

    /**
     * The listener runs on the caller's thread, after logcat.
     */
    fun log(tag: String, message: String) {
        Log.i(tag, message)
        logListener?.invoke(tag, message)
    }

    /**
     * i, d and info all log at info level.
     */
    fun i(tag: String, message: String) = log(tag, message)
    fun d(tag: String, message: String) = log(tag, message)
    fun info(tag: String, message: String) = log(tag, message)

    fun w(tag: String, message: String) {
        Log.w(tag, message)
        logListener?.invoke(tag, message)
    }

    fun e(tag: String, message: String) {
        Log.e(tag, message)
        logListener?.invoke(tag, message)
    }

    fun error(tag: String, message: String) = e(tag, message)
}
