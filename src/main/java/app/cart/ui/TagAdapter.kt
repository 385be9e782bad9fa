/*
 * Shows product tags as label cards in one theme color and forwards a tapped tag to onTagClicked.
 * The adapter keeps no selection of its own.
 */
package app.cart.ui

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.order.view.CategoryCardView.CategoryLabelCard
import app.recycler.SimpleListAdapter
import com.lanrevan.provin.core.entity.Product
import ui.util.ThemeColor

class TagAdapter(
    private val color: ThemeColor,
    private val onTagClicked: (Product.ProductDetail.Tag) -> Unit
) : SimpleListAdapter<Product.ProductDetail.Tag>() {

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): ItemHolder<*> {
        return ItemHolder(
            CategoryLabelCard(
                parent.context,
                color
            )
        )
    }

    override fun onBindViewHolder(holder: ItemHolder<*>, position: Int) {
        super.onBindViewHolder(holder, position)
        val item = items[position]
        (holder.content as CategoryLabelCard).run {
            labelText.text = item.name
            // Each bind passes false to setSelected, so a reused card never shows a selection left
            // from the tag it showed before.
            setSelected(false)
        }
    }

    override fun onItemClick(position: Int) {
        onTagClicked(items[position])
    }
}
