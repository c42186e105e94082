package app.camera

import android.content.Context
import android.os.Environment
import com.blankj.utilcode.util.UtilsFileProvider
import com.welranix.daheng.view.UsbCameraState
import com.welranix.welranix_pro.MainActivity
import io.flutter.dart.Compositor
import io.flutter.dart.DartChannel
import io.flutter.dart.UsbDevices
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowBuild
import org.robolectric.shadows.ShadowEnvironment

/** MainActivity started as the program starts, on a 64-bit ARM device, with the Dart side of its channel. */
class AppUnderTest {
    init {
        ShadowBuild.setSupportedAbis(arrayOf("arm64-v8a"))
        // The device's shared storage is mounted, and the system creates the manifest's content
        // providers as the app starts.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        Robolectric.setupContentProvider(UtilsFileProvider::class.java)
    }

    val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
    val activity: MainActivity get() = controller.get()
    val app: Context get() = activity.applicationContext
    val dart = DartChannel(activity.flutterEngine!!.binaryMessenger)

    /** The industrial camera plugged in with permission and opened by its view, as the Dart UI does. */
    fun openIndustrialCamera() {
        UsbDevices.attach(app, UsbDevices.build("dh", 0x2BA2, 0x4d55, 0xEF, 0x02, "DH000042"), true)
        dart.call("actionCameraAttach", mapOf("onAttach" to true))
        Compositor.show(activity, "cameraViewDHId", 0, null)
        dart.awaitEvent("onNotifyCameraUsbState") { it == UsbCameraState.OpenSuccess.type }
    }
}
