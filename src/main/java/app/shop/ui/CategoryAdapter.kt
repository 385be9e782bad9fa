package app.shop.ui

import android.view.ViewGroup
import app.ui.text.TextStyles
import dimens.dp
import app.recycler.SimpleListAdapter
import app.recycler.SimpleListAdapter.ItemHolder
import app.theme.colors.ColorPalette
import app.views.setTextColor
import com.lanrevan.provin.core.entity.Category.CategorySub
import com.lanrevan.provin.presentation.ui.view.Typography
import ui.listeners.CellLayout

class CategoryAdapter(private val onSubCategoryCLicked: (CategorySub) -> Unit) :
    SimpleListAdapter<CategorySub>() {
    /**
     * Moves the single selection to the tapped item and expects one item to be flagged selected
     * already. Both rows are redrawn and the callback fires only when the selection actually
     * moves; tapping the item that is already selected does nothing.
     */
    override fun onItemClick(position: Int) {
        val found = items.indexOfFirst { it.selected }
        if (found != position) {
            items[found].selected = false
            items[position].selected = true
            notifyItemChanged(found)
            notifyItemChanged(position)
            items[position].let {
                onSubCategoryCLicked(it)
            }
        }
    }

    override fun onBindViewHolder(holder: ItemHolder<*>, position: Int) {
        super.onBindViewHolder(holder, position)
        val view = holder.content as CategoryChipView
        val item = items[position]
        view.label.run {
            text = item.name
            // Set before the colors below, because setSelected recolors the label and these calls
            // must override it.
            view.isSelected = item.selected
            if (item.selected) {
                setTextColor(ColorPalette.black)
                TextStyles.applyTypography(this, Typography.B14)
            } else {
                setTextColor(ColorPalette.dimGray)
                TextStyles.applyTypography(this, Typography.R14)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemHolder<*> {
        return ItemHolder(
            CategoryChipView(parent.context).apply {
                layoutParams = CellLayout(ViewGroup.LayoutParams.WRAP_CONTENT, 40.dp)
            }
        )
    }
}
