/*
 * Exercises the light protocol below the Dart layer. The first test covers McEncoder's seed
 * handling and its encoding under each EncodeType. The other tests drive a LightSerialDriver by
 * handing it chunks directly. The driver's listener records every ConnectionState into states,
 * which the tests compare against expected lists.
 */
package app.belranor

import android.hardware.usb.UsbManager
import java.util.concurrent.LinkedBlockingQueue
import kotlinx.coroutines.runBlocking
import io.flutter.dart.UsbDevices
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import standin.usb.ShadowUsbDeviceLink
import usb.ConnectionState
import usb.ConnectionStateListener
import usb.DeviceType
import usb.LightMonitor
import usb.filter.DeviceMatcher

@RunWith(RobolectricTestRunner::class)
class LightProtocolTest {
    private val usbManager = RuntimeEnvironment.getApplication().getSystemService(UsbManager::class.java)!!
    private val states = ArrayList<ConnectionState>()
    /**
     * The driver is built with the FTDI vendor filter and a LightMonitor. Its listener keeps the
     * states and ignores data.
     */
    private val driver = LightSerialDriver(DeviceMatcher(), LightMonitor(usbManager, "test")).apply {
        addListener(object : ConnectionStateListener {
            override fun onStateChanged(state: ConnectionState) {
                states.add(state)
            }

            override fun onDataReceived(data: ByteArray) {}
        })
    }

    @Test
    fun seedLineSeedsTheShiftOfEachEncodeType() {
        // Expected codes worked out by hand from seed 0x1A2B3C4D, its mask and the generator.
        val expected = mapOf(
            EncodeType.Encode630 to "yu;M<S\n",
            EncodeType.Encode880 to "a:?`sX\n",
            EncodeType.Encode2400 to "4T0FLK\n",
            EncodeType.EncodeC900 to "qh_xTY\n"
        )
        for ((type, encoded) in expected) {
            val encoder = McEncoder().apply { setEncodeType(type) }
            // A seed of only four hex digits is rejected, and the full eight digits are accepted,
            // in mixed letter case.
            assertFalse(encoder.handleSeedLine("*=1a2B\r\n"))
            assertTrue(encoder.handleSeedLine("*=1a2B3c4D\r\n"))
            // The same command and seed must give a different code under each type.
            assertEquals(encoded, String(encoder.encodeMessage("m2=120\n"), Charsets.US_ASCII))
        }
    }

    @Test
    fun splitIdLineBringsTheLightOnlineButAnErrLineDoesNot() {
        // An ID=ERR line must neither set the serial nor report any state.
        driver.handleChunk("ID=ERR\r\n")
        assertEquals(emptyList<ConnectionState>(), states)
        // A valid ID line sets the serial number and reports OnLine exactly once.
        driver.handleChunk("ID=AB12\r\n")
        assertEquals("AB12", driver.getSerialNumber())
        assertEquals(listOf(ConnectionState.OnLine), states)
    }

    @Test
    fun commandsBeforeTheSeedAreDroppedAndFindGoesOutEncodedAfterIt() {
        // No light on the wire: the test reads what the app sends and answers by hand.
        val device = UsbDevices.build("/dev/bus/usb/001/002", 0x0403, 0x6001, 0, 0, "LC1", vendorInterface = true)
        val links = LinkedBlockingQueue<ShadowUsbDeviceLink>()
        // Each link the app opens to this device path is handed to the queue.
        ShadowUsbDeviceLink.plugIn(device.deviceName) { links.put(it) }
        driver.setEncodeType(EncodeType.EncodeC900)
        // Permission starts the driver, which first sends the seed request "*=?\n".
        runBlocking { driver.onPermission(device, DeviceType.Serial) }
        // take blocks until the app opens its link, giving the stream of bytes it writes.
        val sent = links.take().outgoingDataStream
        assertEquals("*=?\n", String(sent.readNBytes(4), Charsets.US_ASCII))

        // Sent before any seed, this command is dropped. After the seed, only the five bytes of
        // the encoded find command follow.
        driver.sendCommand("m2=120\n")
        driver.handleChunk("*=1a2B3c4D\r\n")
        assertEquals("Mz_;\n", String(sent.readNBytes(5), Charsets.US_ASCII))
        driver.close()
    }
}
