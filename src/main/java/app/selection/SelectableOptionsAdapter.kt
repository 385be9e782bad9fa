/*
 * Lists SelectableOption entries as checkable rows and keeps selectIds, a list of chosen option
 * ids seeded from the constructor, in step with taps.
 */
package app.selection

import android.annotation.SuppressLint
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import ui.listeners.RecyclerLayoutParams
import product.list.ItemCellView
import options.SelectableOption
import app.recycler.SimpleListAdapter
import app.settings.row2.CheckableIconRow

class SelectableOptionsAdapter(
    selectedOptions: List<Int>,
): ItemCellView() {
    val selectIds = ArrayList<Int>()

    init {
        this.selectIds.addAll(selectedOptions)
    }

    override fun getItemCount() = items.size

    @Suppress("UNCHECKED_CAST")
    @SuppressLint("NotifyDataSetChanged")
    override fun setItems(item: ArrayList<*>) {
        // The given list is cast and kept as the adapter's items, and every row is then redrawn.
        this.items = item as MutableList<SelectableOption>

        notifyDataSetChanged()
    }

    override fun onItemClick(index: Int) {
        // A tap flips the option's selected flag, then adds or removes its id in selectIds to
        // match, and redraws only that row.
        items[index].selected = !items[index].selected

        if (items[index].selected) {
            selectIds.add(items[index].id)
        } else {
            selectIds.remove(items[index].id)
        }

        notifyItemChanged(index)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val row = CheckableIconRow(parent.context)
        row.layoutParams = RecyclerLayoutParams.defaultParams()

        return SimpleListAdapter.ItemHolder(row)
    }

    override fun onBindViewHolder(holder: SimpleListAdapter.ItemHolder<*>, position: Int) {
        super.onBindViewHolder(holder, position)

        (holder.view as CheckableIconRow).apply {
            setText(items[position].label)
            // The checked look comes from selectIds, not from the option's selected flag, so ids
            // passed to the constructor show as checked on the first bind.
            isSelected = selectIds.contains(items[position].id)
        }
    }
}
