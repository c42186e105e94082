// Stand-in for Flutter's PlatformViewFactory (io.flutter.plugin.platform): builds a PlatformView
// for each view the Dart side creates with this factory's view type id. Creation parameters
// reach create() already decoded, so the codec is only taken.
package io.flutter.plugin.platform

import android.content.Context
import io.flutter.plugin.common.StandardMessageCodec

abstract class PlatformViewFactory(createArgsCodec: StandardMessageCodec?) {
    abstract fun create(context: Context, viewId: Int, args: Any?): PlatformView
}
