/*
 * Checks the layout-param helpers: the values from Margins.set against the resolved left and right
 * margins in both layout directions, and weighted params dividing a measured row.
 */
package com.lanrevan.provin.toolkit

import android.view.View
import android.widget.LinearLayout
import margins.Margins
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import ui.listeners.LinearLayoutParams

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class MarginsTest {

    /** The first and third margins are the start and end sides: they swap in right-to-left layouts. */
    @Test
    fun startAndEndMarginsFollowLayoutDirection() {
        val params = LinearLayoutParams.matchWidth()
        // The arguments are start, top, end and bottom. Under LTR, 10 and 30 land on left and
        // right, and RTL swaps them to 30 and 10, while top and bottom stay the same.
        Margins.set(params, 10, 2, 30, 4)

        params.resolveLayoutDirection(View.LAYOUT_DIRECTION_LTR)
        assertEquals(listOf(10, 2, 30, 4), listOf(params.leftMargin, params.topMargin, params.rightMargin, params.bottomMargin))

        params.resolveLayoutDirection(View.LAYOUT_DIRECTION_RTL)
        assertEquals(listOf(30, 2, 10, 4), listOf(params.leftMargin, params.topMargin, params.rightMargin, params.bottomMargin))

        // A single value sets all four sides, so the direction no longer changes the result.
        Margins.set(params, 7)
        params.resolveLayoutDirection(View.LAYOUT_DIRECTION_RTL)
        assertEquals(listOf(7, 7, 7, 7), listOf(params.leftMargin, params.topMargin, params.rightMargin, params.bottomMargin))
    }

    /** Weighted params share the free width of a row by weight. */
    @Test
    fun weightedParamsShareTheRow() {
        val context = org.robolectric.RuntimeEnvironment.getApplication()
        val row = LinearLayout(context).apply { orientation = LinearLayout.HORIZONTAL }
        val a = View(context).also { row.addView(it, LinearLayoutParams.weighted(1f)) }
        val b = View(context).also { row.addView(it, LinearLayoutParams.weighted(3f)) }
        // The row is measured at exactly 400 by 50, so weights 1 and 3 give 400 × 1/4 = 100 and
        // 400 × 3/4 = 300.
        row.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(50, View.MeasureSpec.EXACTLY))
        assertEquals(100, a.measuredWidth)
        assertEquals(300, b.measuredWidth)
    }
}
