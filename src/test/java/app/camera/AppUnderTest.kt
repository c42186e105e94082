package app.camera

import android.content.Context
import com.welranix.welranix_pro.MainActivity
import io.flutter.dart.DartChannel
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowBuild

/** MainActivity started as the program starts, on a 64-bit ARM device, with the Dart side of its channel. */
class AppUnderTest {
    init {
        ShadowBuild.setSupportedAbis(arrayOf("arm64-v8a"))
    }

    val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
    val activity: MainActivity get() = controller.get()
    val app: Context get() = activity.applicationContext
    val dart = DartChannel(activity.flutterEngine!!.binaryMessenger)
}
