/*
 * Drives the compact header's opacity from the app bar's scroll offset.
 */
package nutritionist.navigation

import com.google.android.material.appbar.AppBarLayout

/**
 * Fades the nutritionist's compact header in as the large header collapses: hidden while the app
 * bar is fully open, fully shown once it is collapsed.
 */
class AppBarListener(private val view: NutritionistView) : AppBarLayout.OnOffsetChangedListener {
    override fun onOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {
        val range = appBarLayout.totalScrollRange
        // The offset runs from 0 when the bar is open to minus the range when it is collapsed, so
        // range 300 and offset -150 give alpha 0.5. A zero range skips the division and shows the
        // header fully.
        view.collapsedHeader.alpha = if (range == 0) 1f else -verticalOffset.toFloat() / range
    }
}
