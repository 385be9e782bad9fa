/*
 * A third set of LinearLayout params factories, each making a fresh instance, with LayoutSpec
 * nested as a near-copy under other names.
 */
package ui.listeners

import android.view.ViewGroup


private const val MATCH = ViewGroup.LayoutParams.MATCH_PARENT
private const val WRAP = ViewGroup.LayoutParams.WRAP_CONTENT

/**
 * A third set of LinearLayout params factories; LayoutSpec is its nested twin.
 */
object LayoutParamsFactory3 {
    /**
     * For horizontal rows only: the zero width takes its share of the row's free width, weight 1
     * by default.
     */
    fun fillRemaining(weight: Float = 1f) = LinearLayoutParams(0, WRAP, weight)
    fun inlineParams() = LinearLayoutParams(WRAP, WRAP)
    fun listParams() = LinearLayoutParams(MATCH, WRAP)
    fun matchParent() = LinearLayoutParams(MATCH, MATCH)
    fun matchWidth() = LinearLayoutParams(MATCH, WRAP)
    fun params(width: Int, height: Int) = LinearLayoutParams(width, height)
    fun rowParams() = LinearLayoutParams(MATCH, WRAP)
    /**
     * sized and sizedParams both make a size-by-size square, in pixels.
     */
    fun sized(size: Int) = LinearLayoutParams(size, size)
    fun sizedParams(size: Int) = LinearLayoutParams(size, size)

    object LayoutSpec {
        fun fillParent() = LinearLayoutParams(MATCH, MATCH)
        fun fixed(size: Int) = LinearLayoutParams(size, size)
        fun matchBoth() = LinearLayoutParams(MATCH, MATCH)
        fun matchWidth() = LinearLayoutParams(MATCH, WRAP)
        fun sized(width: Int, height: Int) = LinearLayoutParams(width, height)
        fun weighted(weight: Float = 1f) = LinearLayoutParams(0, WRAP, weight)
        fun wrapContent() = LinearLayoutParams(WRAP, WRAP)
    }
}
