/*
 * Binds cart entries to list rows. Each holder gets a CartItemView sized to the grid cell's
 * height, and binding fills the view's price, quantity, name, sku and color dot from one
 * CartDetail. The country given at construction reaches price formatting only through the view,
 * which keeps it.
 */
package app.cart

import android.view.ViewGroup
import com.lanrevan.provin.core.entity.Country
import dimens.dp
import com.lanrevan.nzcodebase.ui.drawable.ShapeBuilder
import pricing.formatAmountInCountry
import ui.listeners.CellLayout
import app.model.BloodTestCalculate
import app.recycler.SimpleListAdapter
import ui.util.GridMetrics
import ui.util.ThemeColor

class CartAdapter(val size: GridMetrics.Size2, val country: Country?) :
    SimpleListAdapter<BloodTestCalculate.CartDetail>() {
    override fun onBindViewHolder(holder: SimpleListAdapter.ItemHolder<*>, position: Int) {
        super.onBindViewHolder(holder, position)
        // The cast holds because holders come from onCreateViewHolder below, which always wraps a
        // CartItemView.
        val cartItemView = holder.content as CartItemView
        val item = items[position]
        val sku = item.sku
        val priceText = formatAmountInCountry(sku.price.price, (cartItemView.country))
        cartItemView.priceText.text = priceText
        // A count of 3 shows as "3 X ", and the price text follows it in the same row.
        cartItemView.quantityText.text = "${item.count} X "

        val bloodCollection = item.bloodCollection
        // parseColor throws on a string it can't read, so a bad collection color makes the bind
        // fail.
        val color = ThemeColor(
            android.graphics.Color.parseColor(bloodCollection.color),
            android.graphics.Color.parseColor(bloodCollection.color)
        ).withAlpha(25)

        cartItemView.colorDot.background = ShapeBuilder(cartItemView.context).apply {
            cornerRadius(dp(8))
            solidColor(color)
        }.build()

        cartItemView.nameText.text = bloodCollection.name
        cartItemView.skuText.text = sku.name
        // The icon gets "house" when the line item's sku is the collection's default sku, and
        // "laboratory" for any other sku.
        val skuType = if (bloodCollection.defaultSku.id == sku.id) "house" else "laboratory"
        cartItemView.icon.setIcon(skuType)
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): SimpleListAdapter.ItemHolder<*> {
        val context = parent.context
        val view = CartItemView(context, country).apply {
            layoutParams = CellLayout(ViewGroup.LayoutParams.MATCH_PARENT, size.height)
        }
        return SimpleListAdapter.ItemHolder(view)
    }
}
