/*
 * Checks the whole life of a light controller through the Dart channel of the started app. The
 * controller is attached and given permission, reports its states and serial number, receives a
 * command, and then stops and detaches. Each stage is confirmed by the code actionCheckLight
 * returns and by the onNotifyLightState events.
 */
package app.belranor

import app.camera.AppUnderTest
import io.flutter.dart.UsbDevices
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import standin.usb.LightControllerDevice
import usb.ConnectionState

@RunWith(RobolectricTestRunner::class)
class LightJobsTest {

    @Test
    fun lightConnectsIdentifiesTakesCommandsAndStops() {
        val t = AppUnderTest()
        assertEquals(true, t.dart.call("actionInit", mapOf("debug" to true)))
        assertEquals(6, t.dart.call("actionCheckLight"))

        // The simulated controller carries serial LC0042, which actionLightID must later return.
        val light = LightControllerDevice("/dev/bus/usb/001/004", "LC0042").apply { plugIn() }
        UsbDevices.attach(t.app, light.usbDevice, false)
        assertEquals(true, t.dart.call("actionAttachLight", mapOf("onAttach" to true)))
        assertEquals(7, t.dart.call("actionCheckLight"))

        // Permission is granted only here, by answerPermission after actionRequestLight, and not
        // at attach.
        assertEquals(true, t.dart.call("actionRequestLight"))
        assertTrue(UsbDevices.answerPermission(t.app, light.usbDevice, true))
        val online = ConnectionState.OnLine.value()
        // awaitEvent collects every state up to the first OnLine, so the list must hold exactly
        // loading, open and online in that order.
        val states = t.dart.awaitEvent("onNotifyLightState") { it == online }
        assertEquals(
            listOf(ConnectionState.OpenLoading, ConnectionState.OpenSuccess, ConnectionState.OnLine).map { it.value() },
            states
        )
        assertEquals(9, t.dart.call("actionCheckLight"))
        assertEquals(mapOf("deviceSN" to "LC0042"), t.dart.call("actionLightID"))

        assertEquals(true, t.dart.call("actionLightCmd", mapOf("lightCmd" to "m2=120\n")))
        // Without a lightCmd argument, the call is refused with false.
        assertEquals(false, t.dart.call("actionLightCmd"))
        // The command reaches the device asynchronously, so the test pumps for up to 2000 ms until
        // it arrives. The recorded command has no trailing newline.
        io.flutter.dart.DartChannel.pump(2000) { light.receivedCommands.isNotEmpty() }
        assertEquals(listOf("m2=120"), light.receivedCommands)

        assertEquals(true, t.dart.call("actionStopLight"))
        assertEquals(7, t.dart.call("actionCheckLight"))
        light.unplug()
        UsbDevices.detach(t.app, light.usbDevice)
        val detach = ConnectionState.AutoDetach.value()
        // After the unplug, the last light state reported must be AutoDetach.
        assertEquals(detach, t.dart.awaitEvent("onNotifyLightState") { it == detach }.last())
        // actionAttachLight with onAttach false still returns true once the device is gone.
        assertEquals(true, t.dart.call("actionAttachLight", mapOf("onAttach" to false)))
    }
}
