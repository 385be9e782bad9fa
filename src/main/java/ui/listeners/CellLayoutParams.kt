/*
 * RecyclerView item params, full width and wrapped height by default; create gives the same as the
 * no-argument constructor.
 */
package ui.listeners

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

private const val MATCH = ViewGroup.LayoutParams.MATCH_PARENT
private const val WRAP = ViewGroup.LayoutParams.WRAP_CONTENT

/**
 * Params of a cell in a RecyclerView, at full width by default.
 */
open class CellLayoutParams(
    width: Int = MATCH,
    height: Int = WRAP
) : RecyclerView.LayoutParams(width, height) {

    companion object {
        fun create() = CellLayoutParams(MATCH, WRAP)
    }
}
