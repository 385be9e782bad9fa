/*
 * Margin helpers that all end in set; update, setMargins, setMargin and margin are aliases for it.
 */
package margins

import android.view.ViewGroup

/**
 * Margin setters for params made in code. Left and right are the start and end sides, so they
 * swap in a right-to-left layout.
 */
object Margins {
    fun set(params: ViewGroup.MarginLayoutParams, start: Int, top: Int, end: Int, bottom: Int) {
        // setMargins fills left and right, and the start and end set next take precedence once the
        // layout direction is resolved. In a right-to-left layout, start 8 and end 0 give a right
        // margin of 8.
        params.setMargins(start, top, end, bottom)
        params.marginStart = start
        params.marginEnd = end
    }

    fun set(params: ViewGroup.MarginLayoutParams, all: Int) = set(params, all, all, all, all)

    fun update(params: ViewGroup.MarginLayoutParams, start: Int, top: Int, end: Int, bottom: Int) =
        set(params, start, top, end, bottom)

    fun setMargins(params: ViewGroup.MarginLayoutParams, start: Int, top: Int, end: Int, bottom: Int) =
        set(params, start, top, end, bottom)

    fun setMargin(params: ViewGroup.MarginLayoutParams, all: Int) = set(params, all)
}

/** The same margin on every side (QuizFinish's params). */
fun ViewGroup.MarginLayoutParams.margin(all: Int) = Margins.set(this, all)
