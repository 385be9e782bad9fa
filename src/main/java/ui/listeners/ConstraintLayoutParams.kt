/*
 * ConstraintLayout params built in code, each factory making a fresh instance; a size of 0 is
 * ConstraintLayout's match-constraint, so that side is sized by its constraints rather than its
 * content.
 */
package ui.listeners

import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout

private const val MATCH = ViewGroup.LayoutParams.MATCH_PARENT
private const val WRAP = ViewGroup.LayoutParams.WRAP_CONTENT

/**
 * ConstraintLayout params made in code; match-constraint factories give 0 (sized by constraints).
 */
open class ConstraintLayoutParams(
    width: Int,
    height: Int
) : ConstraintLayout.LayoutParams(width, height) {

    companion object {
        fun alignedStart() = ConstraintLayoutParams(WRAP, WRAP) // a product card's price: wraps its text, so the struck old price after it stays on the card
        fun match() = ConstraintLayoutParams(0, WRAP) // spans what its start and end constraints leave (the free-delivery title and bar, a card's current price, a product card's quantity selector)
        /**
         * matchConstraint and matchConstraints are both 0 on both sides, so width and height both
         * come from the constraints.
         */
        fun matchConstraint() = ConstraintLayoutParams(0, 0)
        fun matchConstraints() = ConstraintLayoutParams(0, 0)
        /**
         * A MATCH side takes the parent's size rather than the space between constraints;
         * matchWidth and wrapHeight give the same params.
         */
        fun matchWidth() = ConstraintLayoutParams(MATCH, WRAP)
        fun wrap() = ConstraintLayoutParams(WRAP, WRAP)
        fun wrapContent() = ConstraintLayoutParams(WRAP, WRAP)
        fun wrapHeight() = ConstraintLayoutParams(MATCH, WRAP)
    }

    /**
     * Same factory names as ConstraintParamsFactory but not the same sizes: this matchConstraint
     * wraps the height, while that one is 0 on both sides.
     */
    object LayoutParamsFactory {
        fun matchConstraint() = ConstraintLayoutParams(0, WRAP) // spans its start and end constraints at its content's height (the free-shipping sheet's bar row)
        fun matchParent() = ConstraintLayoutParams(MATCH, MATCH)
        fun wrapContent() = ConstraintLayoutParams(WRAP, WRAP)
    }

    object ConstraintParamsFactory {
        fun matchConstraint() = ConstraintLayoutParams(0, 0)
        fun matchParent() = ConstraintLayoutParams(MATCH, MATCH)
        fun wrapContent() = ConstraintLayoutParams(WRAP, WRAP)
    }
}
