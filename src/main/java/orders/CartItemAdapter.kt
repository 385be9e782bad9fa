/*
 * Fills compact product cards with the items of one parcel: each card shows the first image, the
 * product name, the SKU price formatted for a country and a quantity prefix, and a tap passes the
 * item at that position to the listener.
 */
package orders

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.order.view.BaseProductCard
import app.recycler.SimpleListAdapter
import pricing.formatAmountInCountry
import com.lanrevan.provin.core.entity.Country
import com.lanrevan.provin.core.entity.Order
import ui.listeners.CellLayout
import ui.util.GridMetrics

class CartItemAdapter(
    private val size: GridMetrics.Size2,
    private val onCartItemClickListener: (Order.Parcel.ParcelItem) -> Unit,
    private val country: Country?
) : SimpleListAdapter<Order.Parcel.ParcelItem>() {

    override fun onItemClick(
        position: Int
    ) {
        onCartItemClickListener(items[position])
    }

    override fun onBindViewHolder(
        holder: ItemHolder<*>,
        position: Int
    ) {
        super.onBindViewHolder(holder, position)
        // The cast holds because onCreateViewHolder makes only CompactProductView cards.
        val cartProductItem = holder.content as BaseProductCard.CompactProductView
        val item = items[position]
        with(item) {
            val product = product
            // Null when the product has no images.
            val url = product.images.firstOrNull()
            cartProductItem.apply {
                thumbnail.setImageUrl(url)
                titleText.text = product.name
                // Inside apply, this is the card, so the country is read from the card built in
                // onCreateViewHolder, not straight from the adapter field.
                detailText.text = formatAmountInCountry(
                    amount = sku.price.price,
                    country = this.country
                )
                // A count of 2 gives "2 X ".
                subtitleText.text = "${count} X "
            }
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): ItemHolder<*> =
        (BaseProductCard.CompactProductView(parent.context,country).apply {
            // Every row fills the list width and takes the fixed height from size.
            layoutParams = CellLayout(
                width = ViewGroup.LayoutParams.MATCH_PARENT,
                height = size.height

            )
        }).let {
            ItemHolder(it)
        }
}
