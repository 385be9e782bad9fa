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
        fun alignedStart() = ConstraintLayoutParams(MATCH, WRAP)
        fun match() = ConstraintLayoutParams(MATCH, MATCH)
        fun matchConstraint() = ConstraintLayoutParams(0, 0)
        fun matchConstraints() = ConstraintLayoutParams(0, 0)
        fun matchWidth() = ConstraintLayoutParams(MATCH, WRAP)
        fun wrap() = ConstraintLayoutParams(WRAP, WRAP)
        fun wrapContent() = ConstraintLayoutParams(WRAP, WRAP)
        fun wrapHeight() = ConstraintLayoutParams(MATCH, WRAP)
    }

    object LayoutParamsFactory {
        fun matchConstraint() = ConstraintLayoutParams(0, 0)
        fun matchParent() = ConstraintLayoutParams(MATCH, MATCH)
        fun wrapContent() = ConstraintLayoutParams(WRAP, WRAP)
    }

    object ConstraintParamsFactory {
        fun matchConstraint() = ConstraintLayoutParams(0, 0)
        fun matchParent() = ConstraintLayoutParams(MATCH, MATCH)
        fun wrapContent() = ConstraintLayoutParams(WRAP, WRAP)
    }
}
