/*
 * Checks how MarkdownView renders markdown and handles links: a raw tap is fired on the link's
 * text, and the URL is caught in the callback passed to the constructor.
 */
package com.lanrevan.provin.toolkit

import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import app.ui.card.MarkdownView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class MarkdownViewTest {

    /** Descriptions show their markdown as text; a tapped link goes to the screen's handler, not to a browser. */
    @Test
    fun tappedLinkGoesToTheHandler() {
        val tapped = mutableListOf<String>()
        val view = MarkdownView(RuntimeEnvironment.getApplication()) { tapped += it }
        view.markDown = "**Dose** read the [terms](https://example.test/terms)"
        // The bold marks and the link syntax are dropped, leaving only the visible words.
        assertEquals("Dose read the terms", view.text.toString())

        val exactly = { size: Int -> View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY) }
        view.layoutParams = ViewGroup.LayoutParams(1000, 200)
        // Measure and layout come first, because a TextView's layout is null until then and the
        // tap point is computed from it.
        view.measure(exactly(1000), exactly(200))
        view.layout(0, 0, 1000, 200)
        // Two characters into the word terms, plus the left padding, gives an x inside the link; y
        // is the middle of the first line plus the top padding.
        val x = view.layout.getPrimaryHorizontal(view.text.indexOf("terms") + 2) + view.totalPaddingLeft
        val y = (view.layout.getLineTop(0) + view.layout.getLineBottom(0)) / 2f + view.totalPaddingTop
        // A down followed by an up at the same point makes the tap, and each event is recycled
        // after use.
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            MotionEvent.obtain(0, 0, action, x, y, 0).also { view.onTouchEvent(it) }.recycle()
        }
        assertEquals(listOf("https://example.test/terms"), tapped)
    }
}
