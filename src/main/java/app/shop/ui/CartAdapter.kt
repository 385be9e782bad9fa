/*
 * Feeds a list of at most five cart items into square cells, each drawn by a CartItemView.
 * setItems trims the list, onCreateViewHolder sizes every cell to cellSize by cellSize, and
 * onBindViewHolder fills the quantity badge and picture. The badge background is shared between
 * cells through badgeBackground.
 */
package app.shop.ui

import android.annotation.SuppressLint
import android.graphics.drawable.Drawable
import android.view.ViewGroup
import app.recycler.SimpleListAdapter
import app.recycler.SimpleListAdapter.ItemHolder
import app.ui.handlers.ImageRequestFactory
import com.lanrevan.provin.core.entity.Order
import ui.listeners.CellLayout

class CartAdapter(private val cellSize: Int) : SimpleListAdapter<Order.CartItem>() {

    /**
     * The badge background saved when a cell's badge was last hidden. It gives a background back
     * to a recycled cell that lost its own.
     */
    private var badgeBackground: Drawable.ConstantState? = null

    @SuppressLint("NotifyDataSetChanged")
    override fun setItems(list: List<Order.CartItem>) {
        super.setItems(
            if (list.size >= 5) {
                list.subList(0, 5)
            } else {
                list
            }
        )
    }

    override fun onBindViewHolder(holder: ItemHolder<*>, position: Int) {
        super.onBindViewHolder(holder, position)
        (holder.content as CartItemView).run {
            val item = items[position]
            quantityLabel.run {
                // Single items and the fifth cell hide the badge. Its background is saved before
                // being cleared, so a later bind with a larger count can restore it.
                if (item.count == 1 || position == 4) {
                    background?.constantState?.let { badgeBackground = it }
                    text = ""
                    background = null
                } else {
                    if (background == null) background = badgeBackground?.newDrawable(resources)
                    this.text = item.count.toString()
                }
            }
            val request = ImageRequestFactory.createRequest(context, "context", context)
            // A product without images shows no picture.
            val firstImage = item.product.images.firstOrNull()
            // Clearing the drawable keeps a recycled cell from showing the previous product's
            // picture.
            if (firstImage == null) image.setImageDrawable(null) else request.setResource(firstImage).into(image)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemHolder<*> {
        return ItemHolder(
            CartItemView(parent.context).apply {
                layoutParams = CellLayout(cellSize, cellSize)
            }
        )
    }
}
