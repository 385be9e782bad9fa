/*
 * Backs a list in one of two modes, chosen once by kind: 0 shows delivery-time rows with single
 * selection, and any other value shows brand image buttons. Items are held as Any and cast for
 * each mode, so the list contents must match kind or the casts throw ClassCastException. In mode
 * 0, onItemClick moves the selection flag on the items themselves before calling listener.
 * onBindViewHolder then reads that flag back when the rows are rebound.
 */
package app.delivery

import app.common.ImageRequestBuilder
import app.model.Brand
import app.order.view.SquareImageButton
import app.recycler.SimpleListAdapter
import android.view.ViewGroup
import com.lanrevan.provin.core.entity.Order
import dimens.Dimens
import localization.Strings
import ui.listeners.CellLayout

internal class SelectableAdapter(
    val kind: Int
    , val listener: (Any) -> Unit
): SimpleListAdapter<Any>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemHolder<*> {
        // viewType is ignored; the holder type depends only on kind.
        return when (kind) {
            0 -> ItemHolder(
                DeliveryTimeItemView(parent.context).apply {
                    layoutParams = CellLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                }
            )
            else -> ItemHolder(
                SquareImageButton(parent.context).apply {
                    layoutParams = CellLayout(Dimens.dp(92), ViewGroup.LayoutParams.WRAP_CONTENT)
                }
            )
        }
    }

    override fun onItemClick(position: Int) {
        when (kind) {
            0 -> {
                // Moves the single selection. For example, with item 1 selected and a tap on
                // position 3, item 3 is set, item 1 is cleared and both rows are rebound. A tap on
                // the row that is already selected changes nothing, but listener is still called
                // with it.
                val selectedItem = items.indexOfFirst { (it as Order.Parcel.DeliveryTime).selected }
                if (selectedItem != position) {
                    (items[position] as Order.Parcel.DeliveryTime).selected = true
                    if (selectedItem != -1) {
                        (items[selectedItem] as Order.Parcel.DeliveryTime).selected = false
                        notifyItemChanged(selectedItem)
                    }
                    notifyItemChanged(position)
                }
                listener(items[position])
            }
            else ->
                listener(items[position])
        }

    }

    override fun onBindViewHolder(holder: ItemHolder<*>, position: Int) {
        when (kind) {
            0 -> {
                super.onBindViewHolder(holder, position)
                with (holder.content as DeliveryTimeItemView) {
                    val item = items[position] as Order.Parcel.DeliveryTime
                    checkBox.isChecked = item.selected
                    labelView.text = when (item.day) {
                        // A day-0 item at position 0 reads "Now", other day-0 items read "Today",
                        // and any other day reads "Tomorrow".
                        0 -> if (position == 0) Strings["Now"] else Strings["Today"]
                        else -> Strings["Tomorrow"]
                    }
                    rangeView.text = "${item.start} - ${item.end}"
                    // true only for a non-empty list whose item at this position is selected
                    isSelected = items.any { (items[position] as Order.Parcel.DeliveryTime).selected }
                }
            }
            else -> {
                super.onBindViewHolder(holder, position)
                with (holder.content as SquareImageButton) {
                    val item = items[position] as Brand
                    if (item.image != null) {
                        ImageRequestBuilder(context).let {
                            it.setResource(item.image)
                            it.into(imageView)
                        }
                    }
                }
            }
        }
    }

}
