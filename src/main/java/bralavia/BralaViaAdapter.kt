/*
 * Single-choice list of BralaVia.BralaViaInfo rows; a click moves the selected flag to the clicked
 * item, redraws the changed rows and hands the item to onCitySelected.
 */
package bralavia

import android.view.ViewGroup
import ui.listeners.CellLayout
import app.model.BralaVia
import app.recycler.SimpleListAdapter

class BralaViaAdapter(
    private val onCitySelected: (BralaVia.BralaViaInfo) -> Unit
) : SimpleListAdapter<BralaVia.BralaViaInfo>() {


    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): ItemHolder<*> {
        val context = viewGroup.context
        val view = BralaViaItemView(context)
        view.layoutParams = CellLayout.CellLayoutParams.create()
        return ItemHolder(view)
    }

    override fun onItemClick(position: Int) {
        with(items) {
            // Example: item 2 selected, click 5 sets 5, clears 2 and notifies both; clicking 2
            // again makes takeIf give null, so nothing changes but the callback still runs.
            indexOfFirst { it.selected }.takeIf { it != position }?.let { index ->
                items[position].selected = true
                // index is -1 when no city was selected before
                if (index != -1) {
                    items[index].selected = false
                    notifyItemChanged(index)
                }
                notifyItemChanged(position)
            }
        }
        onCitySelected(items[position])
    }


    override fun onBindViewHolder(holder: ItemHolder<*>, position: Int) {
        super.onBindViewHolder(holder, position)
        // The cast holds because onCreateViewHolder always wraps a BralaViaItemView.
        with(holder.content as BralaViaItemView) {
            val city = items[position]
            cityText.text = city.name
            isSelected = city.selected
        }
    }

}
