/*
 * Checks plugin behaviour as seen from Dart. It covers attach and detach events for a composite
 * device, and the log lines from actionInit and actionCatchError. It also checks that
 * actionInstallApk starts an activity whose data is the file's FileProvider URI.
 */
package app.camera

import androidx.core.content.FileProvider
import io.flutter.dart.UsbDevices
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PluginJobsTest {

    @Test
    fun usbEventsLogAndReports() {
        val t = AppUnderTest()
        val device = UsbDevices.build("/dev/bus/usb/001/002", 0x114d, 0x8589, 0xEF, 0x02, "SN1")
        UsbDevices.attach(t.app, device, false)
        // Each attach or detach appends a boolean to onNotifyAttachDeviceTask, and awaitEvent
        // returns all of them seen so far.
        assertEquals(listOf(true), t.dart.awaitEvent("onNotifyAttachDeviceTask"))
        UsbDevices.detach(t.app, device)
        assertEquals(listOf(true, false), t.dart.awaitEvent("onNotifyAttachDeviceTask") { it == false })

        assertEquals(true, t.dart.call("actionInit", mapOf("debug" to true)))
        assertTrue(t.dart.awaitEvent("onNotifyLog").contains("WelranixActionPlugin<--->actionInit debug=true   "))

        assertEquals(true, t.dart.call("actionCatchError", mapOf("message" to "boom", "detail" to "at x")))
        // The error's message and detail appear together in one log line.
        assertTrue(t.dart.awaitEvent("onNotifyLog") { "boom" in it.toString() }.any { "message=boom detail=at x" in it.toString() })

        val apk = File(t.app.cacheDir, "update.apk").apply { writeText("apk") }
        assertEquals(true, t.dart.call("actionInstallApk", mapOf("path" to apk.path)))
        val install = shadowOf(t.activity.application).nextStartedActivity
        // The URI must come from the app's utilcode file provider authority.
        assertEquals(FileProvider.getUriForFile(t.app, "com.welranix.welranix_pro.utilcode.fileprovider", apk), install.data)
    }
}
