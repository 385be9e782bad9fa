package country

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import ui.listeners.CellLayoutParams
import app.model.DhlCountry
import app.recycler.SimpleListAdapter

/**
 * Selection state lives on the items themselves, so at most one item should have selected set.
 */
class CountryAdapter(val onCountrySelected: (DhlCountry.DhlCountryInfo) -> Unit) : SimpleListAdapter<DhlCountry.DhlCountryInfo>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SimpleListAdapter.ItemHolder<*> {
        return SimpleListAdapter.ItemHolder(
            CountryItemView(parent.context)
                .apply {
                    layoutParams = CellLayoutParams.create()
                }
        )
    }

    /**
     * Setting isSelected on the row also checks or unchecks its checkbox through
     * CountryItemView.setSelected.
     */
    override fun onBindViewHolder(holder: SimpleListAdapter.ItemHolder<*>, position: Int) {
        super.onBindViewHolder(holder, position)
        val hlv = holder.content as CountryItemView

        val option = items[position]
        hlv.label.text = option.name
        hlv.isSelected = option.selected

    }

    // Makes the item at the given position the only selected one and reports it.
    override fun onItemClick(position: Int) {
        // This is -1 when nothing is selected yet, and in that case no previous row is cleared.
        val selectedPosition = items.indexOfFirst { it.selected }

        // Tapping the row that is already selected triggers no redraw, but the callback below
        // still fires.
        if (selectedPosition != position) {
            items[position].selected = true
            if (selectedPosition != -1) {
                items[selectedPosition].selected = false
                // The old row is redrawn too; otherwise its checkbox would stay checked.
                notifyItemChanged(selectedPosition)
            }
            notifyItemChanged(position)
        }

        onCountrySelected.invoke(items[position])
    }
}
