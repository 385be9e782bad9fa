/*
 * FrameLayout params for a card's content, made fresh by every factory call so one caller's
 * changes never reach another view; most factories give full width with wrapped height.
 */
package ui.listeners

import android.view.ViewGroup
import android.widget.FrameLayout

private const val MATCH = ViewGroup.LayoutParams.MATCH_PARENT
private const val WRAP = ViewGroup.LayoutParams.WRAP_CONTENT

/**
 * Params for a card's content (a card is a FrameLayout); one argument gives the height at full width.
 */
open class CardLayoutParams(
    width: Int,
    height: Int
) : FrameLayout.LayoutParams(width, height) {

    /**
     * Full width at the given height, in pixels.
     */
    constructor(height: Int) : this(MATCH, height)

    companion object {
        fun contentLayoutParams() = CardLayoutParams(MATCH, WRAP)
        fun contentParams() = CardLayoutParams(MATCH, WRAP)
        fun create() = CardLayoutParams(MATCH, WRAP)
        fun defaultParams() = CardLayoutParams(MATCH, WRAP)
        // expanded and matchParent are the only factories that also fill the height.
        fun expanded() = CardLayoutParams(MATCH, MATCH)
        fun matchParent() = CardLayoutParams(MATCH, MATCH)
        fun matchWidth() = CardLayoutParams(MATCH, WRAP)
    }

    object ContentParamsFactory {
        fun create() = CardLayoutParams(MATCH, WRAP)
    }
}
