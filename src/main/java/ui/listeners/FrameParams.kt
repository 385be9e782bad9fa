/*
 * FrameLayout params built in code, every factory returning a new instance; a side or centre in
 * the name sets that gravity, and create makes bottom-pinned children wrap their height after the
 * caller's block.
 */
package ui.listeners

import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout

private const val MATCH = ViewGroup.LayoutParams.MATCH_PARENT
private const val WRAP = ViewGroup.LayoutParams.WRAP_CONTENT

/**
 * FrameLayout params made in code; factories named after a side or the centre set that gravity.
 */
open class FrameParams(
    width: Int = MATCH,
    height: Int = WRAP
) : FrameLayout.LayoutParams(width, height) {

    /** Applies [block]; a child it pins to the bottom wraps its height, so it does not cover the siblings above. */
    fun create(block: FrameParams.() -> Unit) = apply(block).apply {
        // Only the vertical gravity bits are compared, so bottom combined with any horizontal
        // gravity forces WRAP even if the block set MATCH; CENTER masks to CENTER_VERTICAL and an
        // unset gravity to FILL_VERTICAL, neither of which is BOTTOM. This runs after the block,
        // so the block cannot undo it.
        if ((gravity and Gravity.VERTICAL_GRAVITY_MASK) == Gravity.BOTTOM) height = WRAP
    }

    companion object {
        /**
         * A getter, so each read builds a fresh instance rather than sharing one.
         */
        val MATCH_PARENT: FrameParams get() = FrameParams(MATCH, MATCH)
        /**
         * Full width, wrapped height, pinned to the frame's bottom edge.
         */
        fun bottomParams() = FrameParams(MATCH, WRAP).apply { gravity = Gravity.BOTTOM }
        fun center() = FrameParams(WRAP, WRAP).apply { gravity = Gravity.CENTER }
        fun create() = FrameParams(MATCH, WRAP)
        fun defaultParams() = FrameParams(MATCH, WRAP)
        fun fill() = FrameParams(MATCH, MATCH)
        fun fillParams() = FrameParams(MATCH, MATCH)
        fun fullWidth() = FrameParams(MATCH, WRAP)
        fun match() = FrameParams(MATCH, MATCH)
        fun matchParams() = FrameParams(MATCH, MATCH)
        fun matchParent() = FrameParams(MATCH, MATCH)
        fun matchWidth() = FrameParams(MATCH, WRAP)
        fun topAlignedParams() = FrameParams(MATCH, WRAP).apply { gravity = Gravity.TOP }
        fun wrap() = FrameParams(WRAP, WRAP)
        fun wrapContent() = FrameParams(WRAP, WRAP)
    }

    object FrameParamsFactory {
        fun bottomAligned() = FrameParams(MATCH, WRAP).apply { gravity = Gravity.BOTTOM }
        fun create() = FrameParams(MATCH, WRAP)
        fun createCentered() = FrameParams(WRAP, WRAP).apply { gravity = Gravity.CENTER }
        /**
         * Unlike the companion's create and defaultParams, which wrap the height, createDefault
         * fills both sides.
         */
        fun createDefault() = FrameParams(MATCH, MATCH)
        fun createStart() = FrameParams(WRAP, WRAP).apply { gravity = Gravity.START }
        /**
         * Only vertical gravity is set, so horizontally the child takes FrameLayout's default
         * placement.
         */
        fun createVerticalCentered() = FrameParams(WRAP, WRAP).apply { gravity = Gravity.CENTER_VERTICAL }
        fun matchParent() = FrameParams(MATCH, MATCH)
        fun wrapContent() = FrameParams(MATCH, MATCH) // a frame's overlays (loading, error) and the blood detail's Add button / stepper: fill their frame
    }
}
