/*
 * Gives a view fresh wrap-content layout params for both width and height, replacing whatever
 * params it had.
 */
package textstyle

import android.view.View
import android.view.ViewGroup

/** Gives the view wrap-content layout params both ways (a parent's addView with params of its own replaces them). */
fun View.wrapContent() {
    layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
}
