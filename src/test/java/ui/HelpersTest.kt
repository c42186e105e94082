/*
 * Tests small UI helpers under Robolectric. The grid spacing decoration is measured through a real
 * RecyclerView laid out at 300x300, while cutout insets and the UI context lookup are checked
 * directly. ReflectionGuard is checked for both its return values and the log lines it writes.
 * offsets builds a fresh activity and list on every call, so the two spacing runs share no state.
 */
package ui

import android.app.Activity
import android.content.ContextWrapper
import android.graphics.Insets
import android.graphics.Rect
import android.view.DisplayCutout
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.reflection.ReflectionGuard
import app.reflection.ReflectionGuard.returnsKClass
import app.window.DisplayCutoutInsets
import app.window.UiContextFinder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLog
import ui.grid.GridSpacingItemDecoration

@RunWith(RobolectricTestRunner::class)
class HelpersTest {

    /**
     * Lays out four items in a three-column grid with 30 px spacing. For each child it returns the
     * space the decoration added on every side, taken as the gap between the child and its
     * decorated bounds.
     */
    private fun offsets(includeEdge: Boolean): List<Rect> {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val list = RecyclerView(activity)
        list.layoutManager = GridLayoutManager(activity, 3)
        list.adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
                object : RecyclerView.ViewHolder(View(parent.context).apply { minimumHeight = 10 }) {}
            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {}
            // With four items in three columns, item 3 sits alone on a second row; that row tests
            // the top and bottom rules.
            override fun getItemCount() = 4
        }
        list.addItemDecoration(GridSpacingItemDecoration(3, 30, includeEdge))
        activity.setContentView(list, FrameLayout.LayoutParams(300, 300))
        list.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 300, 300)
        return (0 until list.childCount).map { i ->
            Rect().also { list.getDecoratedBoundsWithMargins(list.getChildAt(i), it) }.let { bounds ->
                val child = list.getChildAt(i)
                Rect(child.left - bounds.left, child.top - bounds.top, bounds.right - child.right, bounds.bottom - child.bottom)
            }
        }
    }

    @Test
    fun gridSpacingWithAndWithoutEdges() {
        val edge = offsets(true)
        // With edges, column c gets left 30 - c*30/3 and right (c+1)*30/3. Column 1 gets 20 and
        // 20, and left plus right is 40 in every column.
        assertEquals(listOf(30, 20, 10, 30), edge.map { it.left })
        assertEquals(listOf(10, 20, 30, 10), edge.map { it.right })
        // Only the first row gets a top inset; the fourth item, alone on row two, gets none.
        assertEquals(listOf(30, 30, 30, 0), edge.map { it.top })
        val inner = offsets(false)
        // Without edges the outer sides get nothing. Left c*30/3 plus right 30 - (c+1)*30/3 comes
        // to 20 in every column, so the cells keep equal widths.
        assertEquals(listOf(0, 10, 20, 0), inner.map { it.left })
        assertEquals(listOf(20, 10, 0, 20), inner.map { it.right })
        // Without edges, the item on the second row carries the 30 px spacing as its bottom
        // offset.
        assertEquals(30, inner[3].bottom)
    }

    @Test
    fun cutoutInsetsAndUiContext() {
        // Built from Insets of left 1, top 2, right 3 and bottom 4, so each getter must return its
        // own side.
        val cutout = DisplayCutout(Insets.of(1, 2, 3, 4), null, null, null, null)
        assertEquals(listOf(1, 2, 3, 4), listOf(
            DisplayCutoutInsets.getLeftInset(cutout), DisplayCutoutInsets.getTopInset(cutout),
            DisplayCutoutInsets.getRightInset(cutout), DisplayCutoutInsets.getBottomInset(cutout)
        ))

        val activity = Robolectric.buildActivity(Activity::class.java).get()
        // findUiContext must see through two ContextWrapper layers to the activity. A wrapper with
        // no base comes back as itself, and the application context fails with
        // IllegalArgumentException.
        assertSame(activity, UiContextFinder.findUiContext(ContextWrapper(ContextWrapper(activity))))
        val bare = ContextWrapper(null)
        assertSame(bare, UiContextFinder.findUiContext(bare))
        val error = runCatching { UiContextFinder.findUiContext(RuntimeEnvironment.getApplication()) }.exceptionOrNull()
        assertTrue(error is IllegalArgumentException)
    }

    @Test
    fun reflectionGuardLogsFailures() {
        // A ClassNotFoundException inside the block becomes false instead of escaping.
        assertTrue(ReflectionGuard.isClassPresent { Class.forName("java.lang.String") })
        assertFalse(ReflectionGuard.isClassPresent { Class.forName("no.such.Clazz") })
        // returnsKClass compares the method's return type with the given class, and trim returns
        // String.
        assertTrue(String::class.java.getMethod("trim").returnsKClass(String::class))

        // Clearing ShadowLog first leaves only this block's lines under the ReflectionGuard tag.
        ShadowLog.clear()
        assertFalse(ReflectionGuard.invokeOrLog("was false") { false })
        assertFalse(ReflectionGuard.invokeOrLog(null) { false })
        assertFalse(ReflectionGuard.invokeOrLog("load") { Class.forName("no.such.Clazz"); true })
        assertFalse(ReflectionGuard.invokeOrLog("call") { String::class.java.getMethod("nope"); true })
        // There are three lines for four false results, because the call with a null message logs
        // nothing. ClassNotFound and NoSuchMethod failures are logged with a prefix naming the
        // exception.
        assertEquals(
            listOf("was false", "ClassNotFound: load", "NoSuchMethod: call"),
            ShadowLog.getLogsForTag("ReflectionGuard").map { it.msg }
        )
        // Other exceptions, here the IllegalStateException from error(), are not caught and reach
        // the caller.
        assertTrue(runCatching { ReflectionGuard.invokeOrLog("x") { error("boom") } }.isFailure)
    }
}
