// Stand-in for Flutter's PlatformView (io.flutter.plugin.platform): an Android view embedded in
// the Flutter UI.
package io.flutter.plugin.platform

import android.view.View

interface PlatformView {
    fun getView(): View?

    fun dispose()
}
