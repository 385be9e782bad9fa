/*
 * Recycler adapter that shows country codes as flag, name and dial code rows and passes the tapped
 * CountryCode to its owner's listener.
 */
package app.countrycode

import android.annotation.SuppressLint
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import product.list.ItemCellView
import app.model.CountryCode
import app.recycler.SimpleListAdapter

class CountryCodeAdapter(
    private val listener: (CountryCode) -> Unit

) : ItemCellView<CountryCode, CountryCodeItemView>() {

    override fun onItemClick(position: Int) {
        // Looks up by position in the current list, so the position must still be in range of
        // items.
        val item = items[position]
        listener(item)
    }

    override fun onDataEmpty() {}

    override fun onBindViewHolder(holder: SimpleListAdapter.ItemHolder<*>, position: Int) {
        super.onBindViewHolder(holder, position)
        (holder.content as CountryCodeItemView).setText("${items[position].flag}  ${items[position].name} (${items[position].dialCode})")
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun setItems(items: ArrayList<CountryCode>) {
        this.items = items
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SimpleListAdapter.ItemHolder<*> {
        val view = CountryCodeItemView(parent.context)
        return SimpleListAdapter.ItemHolder(view)
    }
}
