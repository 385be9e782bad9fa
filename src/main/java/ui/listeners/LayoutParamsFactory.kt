/*
 * LinearLayout params factories in a top-level object; an unqualified LayoutParamsFactory in this
 * package means this one, while the objects of that name nested in LinearLayoutParams and
 * ConstraintLayoutParams need their class prefix.
 */
package ui.listeners

import android.view.ViewGroup
import dimens.Dimens


private const val MATCH = ViewGroup.LayoutParams.MATCH_PARENT
private const val WRAP = ViewGroup.LayoutParams.WRAP_CONTENT

/**
 * LinearLayout params factories (frame ones where the name says frame).
 */
object LayoutParamsFactory {
    fun create() = LinearLayoutParams(MATCH, WRAP)
    fun dividerParams() = LinearLayoutParams(MATCH, Dimens.dp(1))
    fun fill() = LinearLayoutParams(MATCH, MATCH)
    /**
     * Zero width plus weight gives width only from the row's leftover space: weights 1 and 2 over
     * 300 free pixels give 100 and 200.
     */
    fun fillRemaining(weight: Float = 1f) = LinearLayoutParams(0, WRAP, weight)
    /**
     * Returns LinearLayout params that are full on both sides.
     */
    fun frameLayoutParams() = LinearLayoutParams(MATCH, MATCH)
    fun match() = LinearLayoutParams(MATCH, MATCH)
    fun matchFrame() = LinearLayoutParams(MATCH, MATCH)
    fun matchParent() = LinearLayoutParams(MATCH, MATCH)
    fun matchParentWidth() = LinearLayoutParams(MATCH, WRAP)
    fun matchWidth() = LinearLayoutParams(MATCH, WRAP)
    fun matchWidthFillHeight() = LinearLayoutParams(MATCH, MATCH)
    fun matchWidthWrapHeight() = LinearLayoutParams(MATCH, WRAP)
    fun sized(width: Int, height: Int) = LinearLayoutParams(width, height)
    fun square(size: Int) = LinearLayoutParams(size, size)
    fun weighted(weight: Float = 1f) = LinearLayoutParams(0, WRAP, weight)
    fun wrap() = LinearLayoutParams(WRAP, WRAP)
    fun wrapContent() = LinearLayoutParams(WRAP, WRAP)
}
