/*
 * Renders cart entries as sized CartItemCard cells and passes user actions on to the screen
 * through the constructor lambdas. onCreateViewHolder builds each card and hands it two quantity
 * callbacks. Each callback first replaces the matching entry in items, found by sku id, and then
 * calls the outer listener, so the adapter's list holds the changed item before the screen sees
 * it. onBindViewHolder fills the card's image, title, price, old price and quantity selector from
 * the entry at that position. onItemClick forwards the tapped entry unchanged.
 */
package com.lanrevan.provin.presentation.ui.screen.navigator.cart.sub

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import product.cart.CartItemCardBase.CartItemCard
import cartitem.CartItemDeleteClickListener
import product.cart.CartItemCallbacks
import com.lanrevan.provin.core.entity.Country
import app.common.ImageRequestBuilder
import ui.listeners.CellLayout
import localization.Strings
import app.model.CartItem
import pricing.formatAmountInCountry
import app.io.util.IoExtensionsKt.formatPrice
import images.firstImage
import app.recycler.SimpleListAdapter
import ui.util.GridMetrics.Size2

/**
 * Binds each CartItem to a CartItemCard and forwards quantity, delete and tap events to the
 * callbacks.
 */
class CartRecyclerAdapter(
    private val size: Size2,
    private val onProductPriceIteratedListener: (item: CartItem) -> Unit,
    private val onProductPriceDeterioratedListener: (item: CartItem) -> Unit,
    private val onCartItemDeleteListener: (item: CartItem) -> Unit,
    private val onCartItemClickListener: (item: CartItem) -> Unit,
    private val country: Country,
): SimpleListAdapter<CartItem>() {

    override fun onBindViewHolder(holder: ItemHolder<*>, position: Int) {
        super.onBindViewHolder(holder, position)
        val card = holder.content as CartItemCard
        val item = items[position]
        val imageRequest = ImageRequestBuilder(card.context)
        val product = item.product
        imageRequest.load(firstImage(product.images))
        imageRequest.into(card.productImage)
        val sku = item.sku
        card.titleView.text = product.name + " (" + sku.name + ")"
        val cardCountry = card.country
        card.priceView.text = formatAmountInCountry(sku.price, cardCountry)
        val basePrice = sku.oldPrice
        // The old price is shown only when oldPrice is set and not exactly 0.0; null and zero both
        // hide it.
        card.oldPriceView.visibility = if (basePrice != null && basePrice != 0.0) View.VISIBLE else View.GONE
        val currency = sku.exchangeCurrency
        val exchangeRate = sku.exchangeRate
        // The old-price amount uses the sku's own exchangeRate when it has one. Otherwise it uses
        // the card country's rate, or 1.0 if that is missing too. For example, oldPrice 10.0 with
        // sku rate 2.5 formats 25.0.
        card.oldPriceView.text = if (exchangeRate != null) {
            val prefix = if (currency != null) Strings.translate(currency) else cardCountry?.currency?.let { Strings.translate(it) }
            val amount = if (basePrice != null) formatPrice(basePrice * exchangeRate, cardCountry?.currency) else null
            "$prefix $amount"
        } else {
            // Only this branch falls back to Strings.defaultCurrency() when neither the sku nor
            // the card country gives a currency.
            val prefix = if (currency != null) Strings.translate(currency) else cardCountry?.currency?.let { Strings.translate(it) } ?: Strings.defaultCurrency()
            val amount = if (basePrice != null) formatPrice(basePrice * (cardCountry?.exchangeRate ?: 1.0), cardCountry?.currency) else null
            "$prefix $amount"
        }
        card.deleteIcon.setOnClickListener(CartItemDeleteClickListener(card, item))
        val quantity = item.count
        val quantitySelector = card.quantitySelector
        // A count of zero or less hides the selector and skips setting its max, count and change
        // listener.
        quantitySelector.visibility = if (quantity > 0) View.VISIBLE else View.GONE
        if (quantity > 0) {
            quantitySelector.setMax(sku.buyLimit)
            quantitySelector.setCount(quantity)
            quantitySelector.setChangeListener(CartItemCallbacks(card, item))
        }
    }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemHolder<*> {
        val card = CartItemCard(parent.context,
            { newItem ->
                val index = items.indexOfFirst { newItem.sku.id == it.sku.id }
                items[index] = newItem
                onProductPriceIteratedListener(newItem)
            },
            { newItem ->
                val index = items.indexOfFirst { newItem.sku.id == it.sku.id }
                items[index] = newItem
                onProductPriceDeterioratedListener(newItem)
            },
            onCartItemDeleteListener,
            country
        )
        // Every cell gets the same fixed width and height from size.
        card.layoutParams = CellLayout(size.width, size.height)
        return ItemHolder(card)
    }

    override fun onItemClick(position: Int) {
        val item = items[position]
        onCartItemClickListener(item)
    }

}
