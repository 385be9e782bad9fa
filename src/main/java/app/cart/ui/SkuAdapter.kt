package app.cart.ui

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.recycler.SimpleListAdapter
import app.ui.handlers.ImageRequestFactory
import app.ui.product.BaseCardView
import com.lanrevan.provin.core.entity.Product
import ui.util.ThemeColor

class SkuAdapter(
    val color: ThemeColor,
    val onSkuSelected: (Product.Sku) -> Unit
) : SimpleListAdapter<Product.Sku>() {

    /**
     * isEnabled marks the single selected SKU. Tapping the selected row does nothing. Otherwise
     * the row is marked, the first previously enabled row is cleared, both rows are redrawn, and
     * onSkuSelected fires. Only that first enabled row is cleared.
     */
    override fun onItemClick(position: Int) {
        val firstEnabledPosition = items.indexOfFirst { it.isEnabled }

        if (firstEnabledPosition != position) {
            items[position].isEnabled = true

            if (firstEnabledPosition != -1) {
                items[firstEnabledPosition].isEnabled = false
                notifyItemChanged(firstEnabledPosition)
            }

            notifyItemChanged(position)
            onSkuSelected(items[position])
        }
    }

    override fun onBindViewHolder(holder: ItemHolder<*>, position: Int) {
        super.onBindViewHolder(holder, position)
        val item = items[position]
        val content = holder.content as BaseCardView.IconLabelView

        content.label.text = item.name
        // Row selection state follows the item's isEnabled flag.
        content.isSelected = item.isEnabled

        val images = item.images
        // Only the first image's url is loaded into the icon; no request is made when the list is
        // null or empty.
        if (images?.firstOrNull() != null) {
            val imageRequest =
                ImageRequestFactory.createRequest(content.context, "context", content.context)
            imageRequest.setResource(images.firstOrNull()!!.url)
            imageRequest.into(content.icon)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemHolder<*> {
        return ItemHolder(
            BaseCardView.IconLabelView(parent.context, color)
        )
    }
}
