package app.recycler

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Puts half of spacing on every side of every item, so two neighbours are a full spacing apart and
 * the list edges get half. For spacing 9 each side gets 4, and gaps are 8.
 */
class SpacingDecoration(val spacing: Int) : RecyclerView.ItemDecoration() {
    /** Every side is spaced alike, so the orientation changes nothing. */
    constructor(spacing: Int, @Suppress("UNUSED_PARAMETER") orientation: Int) : this(spacing)

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        with(outRect) {
            bottom = spacing / 2
            left = spacing / 2
            top = spacing / 2
            right = spacing / 2
        }
    }
}

typealias SpacingItemDecoration = SpacingDecoration
