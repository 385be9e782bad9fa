/*
 * Lists products as 160dp-wide cards backed by the adapter's items. The card receives the country,
 * an accent colour and the quantity, favourite and notify callbacks when it is created. On each
 * bind it gets the product plus two lookup functions, and on recycle its quantity is reset. A tap
 * on the cell sends the product to onProductClicked.
 */
package app.catalog

import android.view.ViewGroup
import app.order.view.BaseProductCard
import app.recycler.SimpleListAdapter
import app.theme.colors.ColorPalette
import com.lanrevan.provin.core.entity.Country
import com.lanrevan.provin.core.entity.Product
import ui.listeners.CellLayout
import dimens.dp

class ProductAdapter(
    val country: Country?,
    val getProductInCartCount: ((Int) -> Int),
    private val getNotifyStatus: ((Int) -> Boolean),
    private val onProductClicked: (Product) -> Unit,
    private val onIterated: (Product) -> Unit,
    private val onDeteriorated: (Product) -> Unit,
    private val onMaxQuantitySelector: () -> Unit,
    private val onFavoriteClick: (Product) -> Unit,
    private val onNotifyMeClick: (Int, Boolean) -> Unit,
) : SimpleListAdapter<Product>() {

    /**
     * Read only when a view holder is created. Set it before the first layout; cards that already
     * exist keep the colour they were created with.
     */
    var accentColor: Int? = null


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemHolder<BaseProductCard.ProductCard> =
        ItemHolder(BaseProductCard.ProductCard(
            parent.context,
            country,
            accentColor
            ?: (ColorPalette.orange.resolve(parent.context)),
            onIterated,
            onDeteriorated,
            onMaxQuantitySelector,
            onNotifyMeClick,
            onFavoriteClick,
        ).apply {
            // The cell's layout width is always 160dp.
            layoutParams = CellLayout(160.dp, ViewGroup.LayoutParams.WRAP_CONTENT)
        })


    override fun onItemClick(position: Int) {
        onProductClicked.invoke(items[position])
    }


    /**
     * Cards are reused for other products, so the quantity state a card held is reset before it
     * can be bound again.
     */
    override fun onViewRecycled(holder: ItemHolder<*>) {
        super.onViewRecycled(holder)
        (holder.content as BaseProductCard.ProductCard).resetQuantity()
    }

    override fun onBindViewHolder(holder: ItemHolder<*>, position: Int) = super.onBindViewHolder(holder, position).run {
        // Passes the lookup functions themselves, not their results, so the card can ask for the
        // cart count and notify status when it needs them.
        val e = items[position]
        (holder.content as BaseProductCard.ProductCard).bind(e, getProductInCartCount, getNotifyStatus)
    }
}
