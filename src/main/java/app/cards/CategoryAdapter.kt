/*
 * Turns a list of sub-categories into chip cells with single selection. A tap moves the selected
 * flag to the tapped item, refreshes both affected rows and notifies the caller. Binding then
 * styles each chip from that flag.
 */
package app.cards

import android.view.ViewGroup
import app.ui.text.TextStyles
import androidx.recyclerview.widget.RecyclerView
import app.theme.colors.ColorPalette
import com.lanrevan.provin.core.entity.Category
import com.lanrevan.provin.presentation.ui.view.Typography
import ui.listeners.CellLayout
import app.recycler.SimpleListAdapter
import app.ui.text.TextStyler
import dimens.Dimens.dp

class CategoryAdapter(
    private val onCategoryClickListener: (Category.CategorySub) -> Unit
) : SimpleListAdapter<Category.CategorySub>() {
    // Moves the selection to the given position and reports the newly selected category
    override fun onItemClick(position: Int) {
        // This is -1 when nothing is selected yet; getOrNull then returns null, so nothing is
        // cleared and only the tapped row is refreshed. For example, with the selection at 2, a
        // tap on 5 clears 2, sets 5, refreshes rows 2 and 5 and reports items[5].
        val selectedIndex = items.indexOfFirst { it.selected }

        // Tapping the already selected position changes nothing, so the listener only fires
        // when the selection moves.
        if (selectedIndex != position) {
            items.getOrNull(selectedIndex)?.selected = false
            items[position].selected = true
            if (selectedIndex >= 0) notifyItemChanged(selectedIndex)
            notifyItemChanged(position)
            onCategoryClickListener(items[position])
        }
    }

    override fun onBindViewHolder(holder: SimpleListAdapter.ItemHolder<*>, position: Int) {
        super.onBindViewHolder(holder, position)

        val category = items[position]
        val content = holder.content as CategoryChipView
        content.label.text = category.name
        // Setting isSelected also runs CategoryChipView.setSelected, which recolors the label. The
        // colors below are applied afterward, so they are the ones the label keeps.
        content.isSelected = category.selected

        if (category.selected) {
            content.label.apply {
                TextStyler.applyTextColor(this, ColorPalette.black)
                TextStyles.applyTypography(this, Typography.B14)
            }
        } else {
            content.label.apply {
                TextStyler.applyTextColor(this, ColorPalette.dimGray)
                TextStyles.applyTypography(this, Typography.R14)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SimpleListAdapter.ItemHolder<*> {
        return SimpleListAdapter.ItemHolder(
            CategoryChipView(parent.context).apply {
                // Height is fixed at dp(40), while width wraps the label and cannot fall below the
                // chip's minimum width.
                layoutParams = CellLayout(ViewGroup.LayoutParams.WRAP_CONTENT, dp(40))
            }
        )
    }
}
