/*
 * Base adapter over a mutable item list. setItems replaces the whole list and redraws every row.
 * Each bind wires a tap to onItemClick and a long press to BloodItemLongClickListener; subclasses
 * create the holders.
 */
package app.recycler

import android.annotation.SuppressLint
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

abstract class SimpleListAdapter<M> : RecyclerView.Adapter<SimpleListAdapter.ItemHolder<*>>() {
    @JvmField
    var items: MutableList<M> = ArrayList()

    @SuppressLint("NotifyDataSetChanged")
    open fun setItems(list: List<M>) {
        items.clear()
        items.addAll(list)
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: ItemHolder<*>, position: Int) {
        with(holder.content) {
            // bindingAdapterPosition is read at click time, so it stays correct after moves; it
            // can be NO_POSITION (-1) for a row being removed.
            setOnClickListener { onItemClick(holder.bindingAdapterPosition) }
            setOnLongClickListener(BloodItemLongClickListener(this@SimpleListAdapter, holder))
        }
    }

    override fun getItemCount(): Int = items.size

    class ItemHolder<T : View>(viewGroup: T) : RecyclerView.ViewHolder(viewGroup) {
        val content: T = viewGroup
    }

    open fun onItemClick(position: Int) {}
    open fun onDataEmpty() {}
    open fun onItemRemoved() {}
}
