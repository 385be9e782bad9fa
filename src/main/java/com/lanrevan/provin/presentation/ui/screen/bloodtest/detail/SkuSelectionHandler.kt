/*
 * Handles a tap on a sku in the list. It logs a SELECT_BSKU analytics event and makes the tapped
 * sku the view's selection. It then updates the summary bar, the sku's quantity and the total
 * price text. It is passed to SkuListAdapter as a plain (Product.Sku) -> Unit function and is
 * bound to the view and collection it was built with.
 */
package com.lanrevan.provin.presentation.ui.screen.bloodtest.detail

import app.layout.BloodDetailView
import app.model.BloodCollection
import pricing.formatSkuPriceBase
import com.lanrevan.provin.core.entity.Product
import com.lanrevan.provin.data.analytics.Analytics

class SkuSelectionHandler(
    private val view: BloodDetailView,
    private val bloodCollection: BloodCollection,
) : (Product.Sku) -> Unit {


    override fun invoke(sku: Product.Sku) {
        val id = bloodCollection.id
        val buyLimit = sku.buyLimit
        // A buy limit below 1 is logged as out of stock, e.g. 0 gives True and 2 gives False.
        val flag = buyLimit < 1
        val eventParameters: MutableMap<String, String?> = HashMap()
        eventParameters["bloodtest_id"] = id.toString()
        eventParameters["bsku_id"] = sku.id.toString()
        eventParameters["is_out_of_stock"] = if (flag) "True" else "False"
        view.analytics.logEvent(
            Analytics.Event(Analytics.Name.SELECT_BSKU, Analytics.ParamType.FUNCTION),
            Analytics.Entity.BLOOD_TEST,
            eventParameters,
            Analytics.From.NoPage,
        )
        view.selectSku = sku
        val countOfSku = view.skuToQuantity

        val count = countOfSku.invoke(sku) ?: 0

        // For out-of-stock skus the summary's limit, price and count keep their previous values;
        // only the selection, quantity and total change.
        if (buyLimit > 0) {
            val topbar = view.summaryView
            topbar.setMaxQuantitySelector(buyLimit)
            topbar.productPrice = sku.price.price
            topbar.setCount(count)
        }

        // The quantity is read from the cart again and falls back to 0 when the sku has no cart
        // entry.
        sku.quantity  = countOfSku.invoke(sku) ?: 0
        view.totalView.text =
            formatSkuPriceBase(sku.price, view.country)
    }
}
