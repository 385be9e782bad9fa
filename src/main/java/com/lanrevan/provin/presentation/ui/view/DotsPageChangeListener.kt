/*
 * Moves the selected state across a ProvinDotsView's dots as its pager changes page.
 */
package com.lanrevan.provin.presentation.ui.view

import app.catalog.BannerAdapter
import androidx.viewpager2.widget.ViewPager2

class DotsPageChangeListener(
    private val dotsView: ProvinDotsView,
) : ViewPager2.OnPageChangeCallback() {
    override fun onPageSelected(position: Int) {
        dotsView.viewPager?.run {
            val count = adapter?.itemCount ?: 0
            val infinite = adapter is BannerAdapter && count > 1
            // For a multi-item BannerAdapter, pager positions run two ahead of dot indices, so
            // position 2 selects dot 0; otherwise they match directly.
            val offset = if (infinite) 2 else 0
            for (i in 0..<dotsView.childCount) {
                try {
                    // Every dot is written, so the previous selection is cleared in the same pass.
                    dotsView.getChildAt(i).isSelected = i == position - offset
                } catch (_: IndexOutOfBoundsException) {
                    // ignored
                }
            }
        }
    }
}
