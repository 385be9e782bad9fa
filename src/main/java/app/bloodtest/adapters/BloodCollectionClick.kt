/*
 * Forwards a click to the cell's current collection listener with this item; when the cell has no
 * listener set, the click is ignored.
 */
package app.bloodtest.adapters

import android.view.View
import app.model.BloodCollection
import com.lanrevan.provin.presentation.ui.screen.bloodtest.collection.sub.BloodCollectionCell

/** Taps on a blood collection cell's title row (kind 0) open the collection's details. */
class BloodCollectionClick(
    private val cell: BloodCollectionCell,
    private val item: BloodCollection,
    private val kind: Int
) : View.OnClickListener {
    override fun onClick(v: View) {
        cell.bloodCollationClickListener?.invoke(item)
    }
}
