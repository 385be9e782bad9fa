/*
 * Reserves room for the divider drawable after every item except the last. The offset is a bottom
 * gap in vertical mode and a right gap otherwise. Orientation is mirrored in currentOrientation
 * because the base class offers no getter for it.
 */
package app.recycler

import android.content.Context
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.RecyclerView

class DividerDecoration(context: Context) : DividerItemDecoration(context, VERTICAL) {
    /**
     * Starts as VERTICAL to match the argument passed to the base constructor.
     */
    private var currentOrientation = VERTICAL

    override fun setOrientation(orientation: Int) {
        super.setOrientation(orientation)
        currentOrientation = orientation
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val divider = drawable
        // Without a drawable there is nothing to draw, so no space is reserved.
        if (divider == null) {
            outRect.set(0, 0, 0, 0)
        } else if (currentOrientation == RecyclerView.VERTICAL) {
            outRect.set(0, 0, 0, divider.getIntrinsicHeight())
        } else {
            outRect.set(0, 0, divider.getIntrinsicWidth(), 0)
        }
        val position = parent.getChildAdapterPosition(view)
        val itemCount = parent.adapter?.itemCount ?: 0
        // No divider after the last item
        if (position == itemCount - 1) {
            with(outRect) {
                left = 0
                top = 0
                right = 0
                bottom = 0
            }
        }
    }
}
