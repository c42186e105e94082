// Stand-in for Flutter's FlutterActivity (io.flutter.embedding.android): an Activity that is a
// LifecycleOwner following its own lifecycle, builds a FlutterEngine on create and registers the
// app's plugins through its GeneratedPluginRegistrant; on destroy the plugins are detached.
package io.flutter.embedding.android

import android.app.Activity
import android.os.Bundle
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugins.GeneratedPluginRegistrant

open class FlutterActivity : Activity(), LifecycleOwner {
    private val activityLifecycle = ActivityLifecycle(this)

    override val lifecycle: Lifecycle
        get() = activityLifecycle

    var flutterEngine: FlutterEngine? = null
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val engine = FlutterEngine(this)
        flutterEngine = engine
        GeneratedPluginRegistrant.registerWith(engine)
        activityLifecycle.handle(Lifecycle.Event.ON_CREATE)
    }

    override fun onStart() {
        super.onStart()
        activityLifecycle.handle(Lifecycle.Event.ON_START)
    }

    override fun onResume() {
        super.onResume()
        activityLifecycle.handle(Lifecycle.Event.ON_RESUME)
    }

    override fun onPause() {
        activityLifecycle.handle(Lifecycle.Event.ON_PAUSE)
        super.onPause()
    }

    override fun onStop() {
        activityLifecycle.handle(Lifecycle.Event.ON_STOP)
        super.onStop()
    }

    override fun onDestroy() {
        activityLifecycle.handle(Lifecycle.Event.ON_DESTROY)
        flutterEngine?.destroy()
        flutterEngine = null
        super.onDestroy()
    }
}
