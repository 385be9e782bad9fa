/*
 * Another object of LinearLayout params factories; invoke lets LinearParams(width, height) read
 * like a constructor call and gives the same as of.
 */
package ui.listeners

import android.view.ViewGroup


private const val MATCH = ViewGroup.LayoutParams.MATCH_PARENT
private const val WRAP = ViewGroup.LayoutParams.WRAP_CONTENT

/**
 * LinearLayout params under another name; the same factories as LinearLayoutParams.
 */
object LinearParams {
    /**
     * column fills both sides, as fill and matchParent do.
     */
    fun column() = LinearLayoutParams(MATCH, MATCH)
    fun fill() = LinearLayoutParams(MATCH, MATCH)
    fun fillRemaining(weight: Float = 1f) = LinearLayoutParams(0, WRAP, weight)
    fun fullWidth() = LinearLayoutParams(MATCH, WRAP)
    fun horizontalWeight(weight: Float = 1f) = LinearLayoutParams(0, WRAP, weight)
    fun matchParent() = LinearLayoutParams(MATCH, MATCH)
    fun matchWidth() = LinearLayoutParams(MATCH, WRAP)
    fun matchWrap() = LinearLayoutParams(MATCH, WRAP)
    fun of(width: Int, height: Int) = LinearLayoutParams(width, height)
    fun standard() = LinearLayoutParams(MATCH, WRAP)
    /**
     * Height 0 with weight 1: in a vertical parent the view takes all the height left after its
     * siblings.
     */
    fun stretch() = LinearLayoutParams(MATCH, 0, 1f)
    fun verticalWeight(weight: Float = 1f) = LinearLayoutParams(MATCH, 0, weight)
    fun weighted(weight: Float = 1f) = LinearLayoutParams(0, WRAP, weight)
    fun wrap() = LinearLayoutParams(WRAP, WRAP)
    /**
     * Gives full width and wrapped height, the same as matchWidth.
     */
    fun wrapContentHeight() = LinearLayoutParams(MATCH, WRAP)
    fun wrapped() = LinearLayoutParams(WRAP, WRAP)

    operator fun invoke(width: Int, height: Int) = LinearLayoutParams(width, height)
}
