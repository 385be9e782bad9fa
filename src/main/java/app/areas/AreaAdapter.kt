/*
 * Shows areas as localized select rows on top of the shared list adapter. The List overload of
 * setItems filters by the constructor's query on every call before passing the list on, while the
 * ArrayList overload stores and redraws the list as given. Clicks and binding both index items, so
 * they follow whichever list was set last.
 */
package app.areas

import android.annotation.SuppressLint
import android.view.ViewGroup
import app.language2.LanguageManager
import app.recycler.SimpleListAdapter
import app.settings.row2.LocalizedSelectRow
import com.lanrevan.provin.core.entity.Area
import product.list.ItemCellView

/**
 * The area picker's rows: each area's name, ticked when selected; a tap hands the area to
 * onAreaClick. A query given at the start keeps only the areas whose name holds it.
 */
class AreaAdapter(
    private val languageManager: LanguageManager,
    private val initialQuery: String?,
    private val onAreaClick: (Area) -> Unit,
    private val subAreas: Boolean
) : ItemCellView<Area, LocalizedSelectRow<Area>>() {

    override fun onItemClick(position: Int) {
        onAreaClick(items[position])
    }

    override fun onBindViewHolder(holder: SimpleListAdapter.ItemHolder<*>, position: Int) {
        // The base binding runs first, and the text and tick are then set on top of it.
        super.onBindViewHolder(holder, position)
        @Suppress("UNCHECKED_CAST")
        (holder.content as LocalizedSelectRow<Area>).apply {
            setText(items[position].name)
            setChecked(items[position].selected)
        }
    }

    override fun setItems(list: List<Area>) {
        // Matching ignores case: the query 'nor' keeps 'North', and a null or blank query keeps
        // every area.
        super.setItems(if (initialQuery.isNullOrBlank()) list else list.filter { it.name.contains(initialQuery, true) })
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun setItems(items: ArrayList<Area>) {
        this.items = items
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SimpleListAdapter.ItemHolder<*> =
        SimpleListAdapter.ItemHolder(LocalizedSelectRow<Area>(parent.context, languageManager))
}
