/*
 * Walks a context's ContextWrapper chain and returns the first Activity or InputMethodService it
 * finds. A wrapper whose base is null is returned as is. Reaching a context that is not a
 * ContextWrapper throws IllegalArgumentException.
 */
package app.window

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.inputmethodservice.InputMethodService

object UiContextFinder {
    fun findUiContext(context: Context): Context {
        var cur: Context? = context
        while (cur is ContextWrapper) {
            if (cur is Activity || cur is InputMethodService) {
                return cur
            }
            val base = cur.baseContext
            if (base == null) {
                    return cur
            }
            cur = base
        }
        throw IllegalArgumentException("Context $context is not a UiContext")
    }
}
