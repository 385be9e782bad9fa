package com.lanrevan.provin.presentation.component

import android.content.Context
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.Transformation
import android.widget.FrameLayout
import android.widget.LinearLayout
import com.lanrevan.nzcodebase.extenstions.tag
import ui.listeners.LinearLayoutParams

/**
 * Stacks two groups vertically. collapse() shrinks the second group to zero height and hides it.
 * expand() measures it and grows it back to wrap its content.
 */
abstract class ExpandableView(context: Context, expanded: Boolean) : LinearLayout(context) {
    private val firstViewGroupLazy = lazy { createFirstViewGroup() }
    private val secondViewGroupLazy = lazy { createSecondViewGroup() }
    private val firstViewGroup: ViewGroup get() = firstViewGroupLazy.value
    private val secondViewGroup: ViewGroup get() = secondViewGroupLazy.value

    private var expanded: Boolean = expanded
    /**
     * A value of -1 derives the duration from the height at one millisecond per
     * density-independent pixel.
     */
    var expandDuration = -1L
    var collapseDuration = -1L

    init {
        Log.i(tag(),":emmmmm $expanded")
        orientation = VERTICAL

        // Add both view groups
        addView(firstViewGroup, LinearLayoutParams.create())
        addView(secondViewGroup, LinearLayoutParams.create())

        // If the initial state is collapsed, set the second view group height to 0 and make it invisible
        if (!expanded) {
            secondViewGroup.let {
                // A height of 0 plus GONE keeps the group from taking space until expand()
                // measures it again.
                it.layoutParams = it.layoutParams.apply { height = 0 }
                secondViewGroup.visibility = View.GONE
            }
        }
    }

    abstract fun createFirstViewGroup(): FrameLayout
    abstract fun createSecondViewGroup(): LinearLayout

    fun collapse() {
        val group = secondViewGroup

        // This uses the last measured height. If the group was never measured, this is 0 and the
        // animation has zero length.
        val expandedHeight = group.measuredHeight
        val collapse = CollapseAnimation(group, expandedHeight)
        // A collapseDuration other than -1 overrides this. For example, 300 px at density 2 gives
        // 150 ms.
        collapse.duration = if (collapseDuration == -1L) (expandedHeight / group.context.resources.displayMetrics.density).toLong() else collapseDuration
        group.startAnimation(collapse)
        expanded = false
    }

    fun expand() {
        expand(secondViewGroup)
    }

    private fun expand(group: ViewGroup) {
        // Measuring at the parent's exact width with unbounded height yields the full content
        // height, even while the group is at 0 or GONE.
        val parent = group.parent as View
        group.measure(
            View.MeasureSpec.makeMeasureSpec(parent.width, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))

        // Measured full height is the height the animation runs towards
        val targetHeight = group.measuredHeight
        val initialHeight = group.height
        // The group is made visible before animating so the growing height is drawn.
        group.visibility = View.VISIBLE

        val expand = ExpandAnimation(group, initialHeight, targetHeight)
        expand.duration = if (expandDuration == -1L) (targetHeight / group.context.resources.displayMetrics.density).toLong() else expandDuration
        group.startAnimation(expand)

        expanded = true
    }

    class CollapseAnimation(
        private val group: ViewGroup,
        private val startHeight: Int
    ) : Animation() {

        override fun applyTransformation(interpolatedTime: Float, t: Transformation?) {
            // On the final frame the group is hidden rather than left at height 0.
            val collapsed = interpolatedTime == 1f
            if (collapsed) {
                group.visibility = View.GONE
            } else {
                // Height falls linearly. For example, a 200 px start at t=0.25 gives 150 px.
                group.layoutParams.apply { height = startHeight - (startHeight * interpolatedTime).toInt() }
                group.requestLayout()
            }
        }

        /**
         * Tells the framework that the bounds change on every frame.
         */
        override fun willChangeBounds() = true
    }

    class ExpandAnimation(
        private val group: ViewGroup,
        private val startHeight: Int,
        private val targetHeight: Int
    ) : Animation() {
        override fun applyTransformation(interpolatedTime: Float, t: Transformation?) {
            val beforeAnimation = interpolatedTime == 1f
            group.layoutParams.apply {
                // On the last frame the height returns to WRAP_CONTENT so later content changes
                // resize the group. Before that it interpolates; for example, 0 to 200 px at t=0.5
                // gives 100 px.
                height = when {
                    beforeAnimation -> ViewGroup.LayoutParams.WRAP_CONTENT
                    else -> (targetHeight - startHeight).times(interpolatedTime).plus(startHeight).toInt()
                }
            }
            group.requestLayout()
        }

        override fun willChangeBounds() = true
    }

    val isExpanded: Boolean get() = expanded

    /** Lays the groups out again after their content changed (a new description). */
    fun refresh() = secondViewGroup.requestLayout()
}
