/*
 * Forwards host lifecycle start and stop to the camera controller as visibility true and false,
 * logging each under the view's logTag.
 */
package app.camera4

import android.util.Log
import app.flutter.FlutterLifeBase

class FlutterLifecycleObserver(private val view: DahengCameraView)
    : FlutterLifeBase() {
    override fun onStart() {
        super.onStart()
        Log.i(view.logTag,"flutterLife onStart ")
        view.dahengCamera.onVisibilityChanged(true)
    }

    override fun onStop() {
        super.onStop()
        Log.i(view.logTag,"flutterLife onStop")
        view.dahengCamera.onVisibilityChanged(false)
    }

}
