/*
 * Accessors that return a DisplayCutout's safe-inset distance in pixels for one edge each, with no
 * adjustment or caching.
 */
package app.window

import android.view.DisplayCutout

object DisplayCutoutInsets {
    fun getTopInset(displayCutout: DisplayCutout): Int {
        return displayCutout.safeInsetTop
    }

    fun getBottomInset(displayCutout: DisplayCutout): Int {
        return displayCutout.safeInsetBottom
    }

    fun getLeftInset(displayCutout: DisplayCutout): Int {
        return displayCutout.safeInsetLeft
    }

    fun getRightInset(displayCutout: DisplayCutout): Int {
        return displayCutout.safeInsetRight
    }
}
