/*
 * Acts as the test-side user. It finds which view a finger would reach, sends touch events through
 * the window's root, and decides whether text is visibly drawn by rendering the window with and
 * without it. tap and the seen checks both rely on onScreen, which turns a view's visible
 * rectangle into screen coordinates. tap adds the hit search and a check that no later window
 * covers the point. Every failure is a JUnit assertion error, which sees turns into false so that
 * it can serve as a settle condition.
 */
package com.lanrevan.provin.app

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Rect
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import org.junit.Assert.fail

/**
 * Taps, types and reads as a user would: a view is tapped only when it is shown, sized, inside its window and
 * what a finger at its centre reaches; the tap is a real touch at that point. A text is seen only when it is
 * drawn inside the window in a colour that differs from what lies behind it. Job tests use these for every
 * tap, every typed text and every text they read as seen (needs @GraphicsMode(NATIVE)).
 */
object Ui {

    /** Taps [view] at its centre; fails when a user could not. */
    fun tap(view: View) {
        val (x, y) = reachable(view)
        val root = view.rootView
        val rootAt = IntArray(2).also { root.getLocationOnScreen(it) }
        val time = SystemClock.uptimeMillis()
        // The screen point minus the root's screen origin gives the root-relative coordinates that
        // dispatchTouchEvent on the root expects.
        val fx = (x - rootAt[0]).toFloat()
        val fy = (y - rootAt[1]).toFloat()
        root.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, fx, fy, 0))
        // The up follows 50 ms after the down, so the pair reads as a plain tap.
        root.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, fx, fy, 0))
        AppHarness.settle(300)
    }

    /** Taps the shown view whose text is [text] under [root] (its clickable row where the text is a label). */
    fun tapText(root: View, text: String) = tap(shownWithText(root, text) ?: fail("no shown \"$text\" in ${AppHarness.visibleTexts(root)}") as Nothing)

    /** Taps [field], then types [text] into it in place of what it held. */
    fun type(field: EditText, text: String) {
        // A disabled field fails before any tap, with its class and text in the message.
        if (!field.isEnabled) fail("${name(field)} is not enabled")
        tap(field)
        // Focus is requested explicitly after the tap; setText then replaces the whole content.
        field.requestFocus()
        field.setText(text)
        AppHarness.settle(300)
    }

    /** Fails unless [view]'s text is seen: shown, inside the window, at least 1 px each way, drawn unlike its background. */
    fun seen(view: TextView): TextView {
        val box = onScreen(view)
        val root = view.rootView
        val drawn = draw(root)
        val colours = view.textColors
        view.setTextColor(Color.TRANSPARENT)
        // The second drawing has the text transparent; finally restores the original colour list
        // even when drawing throws.
        val behind = try { draw(root) } finally { view.setTextColor(colours) }
        val rootAt = IntArray(2).also { root.getLocationOnScreen(it) }
        // onScreen gives screen coordinates; shifting by the root's screen origin maps the box
        // onto the bitmaps, and intersect clips it to their size.
        box.offset(-rootAt[0], -rootAt[1])
        box.intersect(0, 0, drawn.width, drawn.height)
        var differing = 0
        // Text in a colour unlike its background changes at least one pixel. White text on white
        // draws the same both times, so differing stays 0 and the check fails.
        for (px in box.left until box.right) for (py in box.top until box.bottom) {
            if (drawn.getPixel(px, py) != behind.getPixel(px, py)) differing++
        }
        if (differing == 0) fail("\"${view.text}\" is drawn in the colour behind it")
        return view
    }

    /** The seen text view under [root] whose text is [text]; fails when there is none. */
    fun seenText(root: View, text: String): TextView =
        seen(AppHarness.shownViews(root).filterIsInstance<TextView>().firstOrNull { it.text.toString() == text }
            ?: fail("no shown \"$text\" in ${AppHarness.visibleTexts(root)}") as Nothing)

    /** Whether [text] is seen under [root] now (for settle's condition). */
    fun sees(root: View, text: String): Boolean = runCatching { seenText(root, text) }.isSuccess

    private fun shownWithText(root: View, text: String): View? =
        AppHarness.shownViews(root).filterIsInstance<TextView>().firstOrNull { it.text.toString() == text }

    /** The centre of [view] on the screen, after checking that a finger there reaches it. */
    private fun reachable(view: View): Pair<Int, Int> {
        val box = onScreen(view)
        val x = box.centerX()
        val y = box.centerY()
        val root = view.rootView
        val hit = hit(root, x, y)
        // A label that is not clickable passes when the touch lands on a clickable ancestor, such
        // as the row it sits in; a clickable view must be hit itself.
        val reaches = hit === view || (!view.isClickable && hit != null && isAncestor(hit, view))
        if (!reaches) fail("a finger at the centre of ${name(view)} reaches ${hit?.let { name(it) } ?: "nothing"}")
        // Windows added after this view's window lie above it; any shown one whose visible area
        // holds the point would take the touch.
        val above = AppHarness.windowRoots().dropWhile { it !== root }.drop(1)
            .firstOrNull { it.isShown && Rect().also { r -> it.getGlobalVisibleRect(r) }.contains(x, y) }
        if (above != null) fail("${name(view)} lies under another window ($above)")
        return x to y
    }

    /** [view]'s visible bounds on the screen; fails unless it is shown, at least 1 px each way and inside its window. */
    private fun onScreen(view: View): Rect {
        if (!view.isShown) fail("${name(view)} is not shown")
        if (view.width <= 0 || view.height <= 0) fail("${name(view)} is ${view.width}x${view.height} px")
        val visible = Rect()
        // getGlobalVisibleRect gives window-relative bounds clipped by the parents; false or empty
        // means no part of the view is inside the window.
        if (!view.getGlobalVisibleRect(visible) || visible.isEmpty) fail("${name(view)} lies outside its window")
        val rootAt = IntArray(2).also { view.rootView.getLocationOnScreen(it) }
        return visible.apply { offset(rootAt[0], rootAt[1]) }
    }

    /** The view a touch at screen point ([x], [y]) goes to, as the framework dispatches it: topmost clickable, deepest first. */
    private fun hit(view: View, x: Int, y: Int): View? {
        // Only the view's own visibility is tested; callers start from a shown root.
        if (view.visibility != View.VISIBLE) return null
        val at = IntArray(2).also { view.getLocationOnScreen(it) }
        if (x < at[0] || y < at[1] || x >= at[0] + view.width || y >= at[1] + view.height) return null
        if (view is ViewGroup) {
            // Children are sorted by z and then by index, then reversed, so the child drawn on top
            // is tried first: the highest, and among equals the last added.
            val children = (0 until view.childCount).map { view.getChildAt(it) }.withIndex()
                .sortedWith(compareBy({ it.value.z }, { it.index })).map { it.value }.reversed()
            for (child in children) hit(child, x, y)?.let { return it }
        }
        // A view that takes no touch gives null so that its parent can claim it; an EditText
        // counts even when it is not marked clickable.
        return view.takeIf { it.isClickable || it.isLongClickable || it is EditText }
    }

    private fun isAncestor(ancestor: View, view: View): Boolean {
        var parent = view.parent
        // Walks up until a parent is not a View, which ends at the window's view root.
        while (parent is View) {
            if (parent === ancestor) return true
            parent = parent.parent
        }
        return false
    }

    private fun draw(root: View): Bitmap =
        Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888).also { root.draw(Canvas(it)) }

    private fun name(view: View) = view.javaClass.simpleName + ((view as? TextView)?.text?.let { " \"$it\"" } ?: "")
}
