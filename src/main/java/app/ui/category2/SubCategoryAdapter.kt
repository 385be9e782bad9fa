/*
 * Lists sub-categories as selectable label tiles and keeps one of them selected. A tap on another
 * tile clears the old flag, sets the new one, rebinds both rows and reports the new sub-category.
 */
package app.ui.category2

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.ui.text.applyColor
import app.order.view.TileView
import app.recycler.SimpleListAdapter
import app.theme.colors.ColorPalette
import com.lanrevan.provin.core.entity.Category
import dimens.dp
import ui.listeners.CellLayoutParams

internal class SubCategoryAdapter(private val onSubCategoryCLicked: (Category.CategorySub) -> Unit) : SimpleListAdapter<Category.CategorySub>() {
    override fun onItemClick(position: Int) {
        val selectedCategorySubIndex = items.indexOfFirst { it.selected }
        // Tapping the tile that is already selected changes nothing and fires no callback.
        if (selectedCategorySubIndex != position) {
            items[selectedCategorySubIndex].selected = false
            items[position].selected = true
            notifyItemChanged(selectedCategorySubIndex)
            notifyItemChanged(position)
            onSubCategoryCLicked(items[position])
        }
    }

    /**
     * Selected tiles get black label text and unselected tiles white, on top of the view's own
     * selected state.
     */
    override fun onBindViewHolder(holder: ItemHolder<*>, position: Int) {
        super.onBindViewHolder(holder, position)

        val category = items[position]
        val itemView = holder.content as TileView.SelectableLabel

        val labelText = itemView.labelText
        labelText.text = category.name
        itemView.isSelected = category.selected

        if (category.selected) {
            labelText.applyColor(ColorPalette.black)
        } else {
            labelText.applyColor(ColorPalette.white)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, position: Int): ItemHolder<*> {
        return ItemHolder(TileView.SelectableLabel(parent.context).apply {
            // Tiles are as wide as their label and a fixed 40dp high.
            layoutParams = CellLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, dp(40))
        })
    }
}
