/*
 * Shows each Address as a ContactCard filled with the item's name, phone and formatted address,
 * whose edit and delete icons pass that row's address to the constructor callbacks. When the
 * adapter is selectable, a tap moves the single selected flag to the tapped row, rebinds the old
 * and new rows so both cards redraw, and then reports the tapped address. When it is not
 * selectable, taps do nothing and the selection box is hidden but still takes its space.
 */
package app.ui.address

import android.view.View
import android.view.ViewGroup
import app.ui.text.TextStyles
import androidx.recyclerview.widget.RecyclerView
import app.order.view.ContactCard
import app.recycler.SimpleListAdapter
import com.lanrevan.provin.core.entity.Address
import ui.listeners.CellLayoutParams

internal class AddressListAdapter(
    private val onEditClickListener: (Address) -> Unit,
    private val onRemoveClickListener: (Address) -> Unit,
    private val onItemSelectedClickListener: (Address) -> Unit,
    private val selectable: Boolean) : SimpleListAdapter<Address>() {

    /**
     * Example: row 2 is selected and row 4 is tapped, so row 4 is set, row 2 is cleared, both rows
     * are notified and the callback gets row 4. With no row selected, selectPos is -1 and only the
     * tapped row is notified.
     */
    override fun onItemClick(position: Int) {
        if (selectable) {
            val selectPos = items.indexOfFirst { it.selected }
            if (selectPos != position) {
                items[position].selected = true
                if (selectPos != -1) {
                    items[selectPos].selected = false
                    notifyItemChanged(selectPos)
                }
                notifyItemChanged(position)
            }
            // This runs even when the tapped row was already selected, so tapping it again still
            // reports it.
            onItemSelectedClickListener(items[position])
        }
    }

    override fun onBindViewHolder(holder: ItemHolder<*>, position: Int) {
        super.onBindViewHolder(holder, position)

        val addressCard = holder.content as ContactCard
        val item = items[position]

        // Each listener keeps the bound index and reads items[position] only when clicked.
        val editClickListener = EditClickListener(this, position)
        val removeClickListener = RemoveClickListener(this, position)

        addressCard.nameText.text = item.name
        addressCard.phoneText.text = item.phone
        addressCard.editIcon.setOnClickListener(editClickListener)
        addressCard.deleteIcon.setOnClickListener(removeClickListener)
        // the selection indicator keeps its space even when selection is off
        addressCard.selectionBox.visibility = if (selectable) View.VISIBLE else View.INVISIBLE
        // The card starts unselected when selection is off; the check below decides its state when
        // selection is on.
        addressCard.isSelected = selectable
        TextStyles.setStyledText(addressCard.addressText, AddressText.of(item))

        if (selectable) {
            addressCard.isSelected = items.any { items[position].selected }
        }
    }

    /**
     * Every row uses the same card with the shared cell layout params, so the second argument
     * plays no part.
     */
    override fun onCreateViewHolder(parent: ViewGroup, position: Int): ItemHolder<*> {
        return ItemHolder(ContactCard(parent.context).apply {
            layoutParams = CellLayoutParams.create()
        })
    }

    /** Passes the address at the bound position to the edit callback. */
    private class EditClickListener(private val adapter: AddressListAdapter, private val position: Int) : View.OnClickListener {
        override fun onClick(v: View) = adapter.onEditClickListener(adapter.items[position])
    }

    /** Passes the address at the bound position to the remove callback. */
    private class RemoveClickListener(private val adapter: AddressListAdapter, private val position: Int) : View.OnClickListener {
        override fun onClick(v: View) = adapter.onRemoveClickListener(adapter.items[position])
    }
}
