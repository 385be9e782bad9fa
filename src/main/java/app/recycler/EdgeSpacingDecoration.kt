/*
 * Gives each item startSpacing on each inner side, leaving the outer edges of the first and last
 * items flush. For spacing 15, startSpacing is 7, so neighbours sit 14 apart. In right-to-left
 * layouts item 0 sits at the right, so the two sides swap. isRtl is read once at construction.
 */
package app.recycler

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.language2.LanguageManager

class EdgeSpacingDecoration(localizationManager: LanguageManager, spacing: Int) : RecyclerView.ItemDecoration() {

    val startSpacing = spacing / 2

    val isRtl = localizationManager.isRtl()

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // A view without an adapter position keeps the offsets it was given.
        val position = parent.getChildAdapterPosition(view).takeIf { it != RecyclerView.NO_POSITION } ?: return
        // A null adapter makes this comparison false, so no item counts as last.
        val last = position == parent.adapter?.itemCount?.minus(1)
        val first = position == 0

        outRect.left = if (isRtl) {
            if (last) 0 else startSpacing
        } else {
            if (first) 0 else startSpacing
        }
        outRect.right = if (isRtl) {
            if (first) 0 else startSpacing
        } else {
            if (last) 0 else startSpacing
        }
    }
}
