package product.cart

import android.view.View
import android.view.ViewGroup
import app.language2.LanguageManager
import app.model.ItemContainerWithPurchaseTogether.PurchaseTogether.PurchaseProduct
import app.recycler.SimpleListAdapter
import app.recycler.SimpleListAdapter.ItemHolder
import pricing.formatSkuPriceBase
import pricing.formatSkuPriceSum
import com.lanrevan.provin.core.entity.Country
import product.cart.ProductItemViewBase.ProductItemView
import ui.util.GridMetrics
import app.common.ImageRequestBuilder
import ui.listeners.CellLayout

class ProductListAdapter(
    private val size: GridMetrics.Size2,
    val localizationManager: LanguageManager,
    val onIterated: (PurchaseProduct) -> Unit,
    val onPurchase: (PurchaseProduct) -> Unit,
    val country: Country
) :
    SimpleListAdapter<PurchaseProduct>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemHolder<*> {
        val card = ProductItemView(parent.context, localizationManager, onIterated, country).also {
            it.layoutParams = CellLayout(size.width, size.height)
        }
        return ItemHolder(card)
    }

    override fun onBindViewHolder(holder: ItemHolder<*>, position: Int) {
        super.onBindViewHolder(holder, position)
        // The cast holds because onCreateViewHolder only ever creates ProductItemView.
        val image = holder.content as ProductItemView
        val product = items[position]
        // A product without images shows no picture.
        val firstImage = product.images.firstOrNull()
        if (firstImage == null) image.productImage.setImageDrawable(null) else ImageRequestBuilder(image.context).apply {
            load(firstImage)
        }.into(image.productImage)
        image.titleView.text = product.name
        val price = product.defaultSku.price
        // The current price goes in secondaryPriceView. priceView gets the struck-through
        // original.
        image.secondaryPriceView.text = formatSkuPriceBase(price, image.country)
        // the struck-through price keeps its space but is hidden when there is no original price
        image.priceView.visibility = if (price.oldPrice == null) View.INVISIBLE else View.VISIBLE
        image.priceView.text = formatSkuPriceSum(price, image.country)
        image.badgeView.text = product.relatedTo.desc
        // The listener is replaced on every bind, so a recycled view reports the product now
        // bound, not an earlier one.
        image.addIcon.setOnClickListener {
            image.onIterated(product)
        }
    }

    /**
     * onPurchase runs for each tap the base adapter reports. Nothing here tracks products
     * already reported, so one product can be passed more than once.
     */
    override fun onItemClick(position: Int) {
        val product = items[position]
        onPurchase(product)
    }
}
