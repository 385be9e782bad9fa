/*
 * FrameLayout params for a scroll view's single child. content, fill, fillAll, matchParams and
 * matchParent fill both sides, while create and matchWidth wrap the height.
 */
package ui.listeners

import android.view.ViewGroup
import android.widget.FrameLayout

private const val MATCH = ViewGroup.LayoutParams.MATCH_PARENT
private const val WRAP = ViewGroup.LayoutParams.WRAP_CONTENT

/**
 * Params of the one child of a ScrollView (FrameLayout params); one argument gives the height at full width.
 */
open class ScrollLayoutParams(
    width: Int = MATCH,
    height: Int = WRAP
) : FrameLayout.LayoutParams(width, height) {

    /**
     * Full width at the given height, in pixels.
     */
    constructor(height: Int) : this(MATCH, height)

    companion object {
        fun content() = ScrollLayoutParams(MATCH, MATCH)
        fun create() = ScrollLayoutParams(MATCH, WRAP)
        fun fill() = ScrollLayoutParams(MATCH, MATCH)
        fun fillAll() = ScrollLayoutParams(MATCH, MATCH)
        fun matchParams() = ScrollLayoutParams(MATCH, MATCH)
        fun matchParent() = ScrollLayoutParams(MATCH, MATCH)
        fun matchWidth() = ScrollLayoutParams(MATCH, WRAP)
    }
}
