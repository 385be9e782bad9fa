/*
 * RecyclerView item params, full width and wrapped height by default.
 */
package ui.listeners

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

private const val MATCH = ViewGroup.LayoutParams.MATCH_PARENT
private const val WRAP = ViewGroup.LayoutParams.WRAP_CONTENT

/**
 * Params of a cell in a RecyclerView.
 */
open class CellLayout(
    width: Int = MATCH,
    height: Int = WRAP
) : RecyclerView.LayoutParams(width, height) {

    companion object {
        fun create() = CellLayout(MATCH, WRAP)
    }

    /**
     * Shares its name with the package's CellLayoutParams class, but its create returns a
     * CellLayout, not that class.
     */
    object CellLayoutParams {
        fun create() = CellLayout(MATCH, WRAP)
    }
}
