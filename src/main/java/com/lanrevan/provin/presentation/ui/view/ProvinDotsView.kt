/*
 * Shows a row of small dots, one for each item in a ViewPager2's adapter, and highlights the one
 * for the current page. setViewPager hooks an adapter observer that rebuilds every dot on
 * onChanged, and a page callback that marks only the matching child as selected. Each DotView
 * widens itself when its selected state flips. The two color properties recolor the existing dots
 * at once, while new dots read them when they are built. detachFromViewPager removes both hooks.
 */
package com.lanrevan.provin.presentation.ui.view

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import dimens.Dimens
import com.lanrevan.nzcodebase.ui.drawable.ShapeBuilder
import ui.util.ThemeColor

class ProvinDotsView(context: Context) : LinearLayout(context) {

    private var viewPager: ViewPager2? = null
    /**
     * The setter repaints the dots already shown. Dots built later read the current field.
     */
    var dotsColor: ThemeColor = ThemeColor(Color.GRAY, null)
        set(value) {
            field = value
            refreshDots()
        }
    var selectedDotColor: ThemeColor = ThemeColor(Color.BLACK, null)
        set(value) {
            field = value
            refreshDots()
        }
    private val dotSizePx = Dimens.dp(6)
    /**
     * This value is read only while the dots are built, so a change shows after the next rebuild.
     * Each dot gets the margin on both sides, so with 16dp the gap between two dots is 32dp.
     */
    var dotsMarginPx = Dimens.dp(16)

    inner class DotView(context: Context) : View(context) {
        // This keeps the last state, so the width animates only on a real change and not when the
        // same value is set again.
        private var selected = false
        var color: ThemeColor? = null

        // The color is stored, and a fresh rounded background is built from both colors.
        fun applyColors(color: ThemeColor, selectedColor: ThemeColor) {
            this.color = color
            background = ShapeBuilder(context).apply {
                cornerRadii(
                    Dimens.dp(2),
                    Dimens.dp(2),
                    Dimens.dp(2),
                    Dimens.dp(2)
                )
                state.shape = 0
                fill(color)
                selectedFill(selectedColor)
            }.build()
        }

        // Stretches the dot horizontally while selected
        override fun setSelected(selected: Boolean) {
            super.setSelected(selected)
            var animator: ObjectAnimator? = null
            // From false to true, scaleX runs 1→2. From true to false it runs 2→1. Setting the
            // same value again creates no animator.
            if (selected && !this.selected) {
                animator = ObjectAnimator.ofFloat(this, "scaleX", 1f, 2f)
            } else if (!selected && this.selected) {
                animator = ObjectAnimator.ofFloat(this, "scaleX", 2f, 1f)
            }
            this.selected = selected
            // The params are read here and assigned back below, which asks for a new layout pass.
            val layoutParams: ViewGroup.LayoutParams = layoutParams
            AnimatorSet().apply {
                duration = 400L
                playTogether(animator)
                start()
            }

            this.layoutParams = layoutParams
        }
    }
    private val viewPagerPageChangeCallback by lazy {
        object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                // Only the child at position is selected. A position at or beyond childCount
                // leaves every dot unselected.
                for (i in 0 until childCount) {
                    getChildAt(i).isSelected = i == position
                }
            }
        }
    }
    private val adapterDataObserver by lazy {
        object : RecyclerView.AdapterDataObserver() {
            /**
             * Only onChanged is overridden, so only a full data change rebuilds the dots. For
             * example, 3 items give 3 dots, with dot 0 selected.
             */
            override fun onChanged() {
                removeAllViews()
                viewPager?.adapter?.let { adapter ->
                    for (i in 0 until adapter.itemCount) {
                        addView(DotView(context).apply {
                            layoutParams = LinearLayout.LayoutParams(dotSizePx, dotSizePx).apply {
                                setMargins(dotsMarginPx, 0, dotsMarginPx, 0)
                            }
                            applyColors(
                                dotsColor,
                                selectedDotColor
                            )
                            // The first dot starts selected no matter which page the pager is
                            // showing.
                            if (i == 0) isSelected = true
                        })
                    }
                }
            }
        }
    }

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER
    }

    /**
     * Every child is cast to DotView, so this view must hold only the dots it built.
     */
    fun refreshDots() {
        for (i in 0 until childCount) {
            (getChildAt(i) as DotView).applyColors(dotsColor, selectedDotColor)
        }
    }

    /**
     * This unregisters from the adapter the pager holds now and removes the page callback. The
     * viewPager reference stays.
     */
    fun detachFromViewPager() {
        viewPager?.adapter?.unregisterAdapterDataObserver(adapterDataObserver)
        viewPager?.let {
            it.unregisterOnPageChangeCallback(viewPagerPageChangeCallback)
        }
    }

    fun setViewPager(viewPager: ViewPager2) {
        this.viewPager = viewPager
        // Only an adapter already set on the pager is observed. The dots are built now and
        // rebuilt when it reports onChanged.
        viewPager.adapter?.registerAdapterDataObserver(adapterDataObserver)
        adapterDataObserver.onChanged()
        // The page callback is added after the dots exist, so selection changes have children to
        // mark.
        this.viewPager?.registerOnPageChangeCallback(viewPagerPageChangeCallback)
    }
}
