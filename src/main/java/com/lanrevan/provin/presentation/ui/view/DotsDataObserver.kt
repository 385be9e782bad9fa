/*
 * Rebuilds a ProvinDotsView's dots each time the adapter of its attached pager reports a data
 * change, adding one dot per page, colored and sized from the dots view's own settings.
 */
package com.lanrevan.provin.presentation.ui.view

import app.catalog.BannerAdapter
import margins.Margins
import androidx.recyclerview.widget.RecyclerView
import ui.listeners.LinearLayoutParams

class DotsDataObserver(
    private val dotsView: ProvinDotsView,
) : RecyclerView.AdapterDataObserver() {
    override fun onChanged() {
        dotsView.viewPager?.run {
            // With no pager or no adapter, nothing runs and the existing dots stay as they are.
            val count = adapter?.itemCount ?: return
            val infinite = adapter is BannerAdapter && count > 1
            // A BannerAdapter with more than one item gets count minus four dots, so 7 items give
            // 3 dots; a count of 2 or 3 gives an empty range and no dots.
            val childCount = if (infinite) count - 4 else count
            dotsView.removeAllViews()
            for (i in 0..<childCount) {
                dotsView.addView(ProvinDotsView.DotView(dotsView.context).apply {
                    applyColors(dotsView.dotsColor, dotsView.selectedDotColor)
                }, LinearLayoutParams(dotsView.dotSizePx, dotsView.dotSizePx).apply {
                    Margins.set(this, dotsView.dotsMarginPx)
                })
            }
        }
    }
}
