/*
 * Both methods only forward to Margins.set, so start and end follow the layout direction here too.
 */
package margins

import android.view.ViewGroup

/**
 * The same margin setters as Margins under another name.
 */
object MarginUtils {
    fun setMargins(params: ViewGroup.MarginLayoutParams, start: Int, top: Int, end: Int, bottom: Int) =
        Margins.set(params, start, top, end, bottom)

    fun setMargin(params: ViewGroup.MarginLayoutParams, all: Int) = Margins.set(params, all)
}
