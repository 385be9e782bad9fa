/*
 * Callback that binds a chosen SKU with the variant name, the SKU's own images, the variant name
 * shown, the colour and the label as default image.
 */
package com.lanrevan.provin.presentation.ui.screen.productdetail

import com.lanrevan.provin.core.entity.Product
import ui.util.ThemeColor

internal class ProductDetailViewBind6(private val view: ProductDetailView, private val variant: Product.ProductDetail, private val color: ThemeColor, private val label: String) : (Product.Sku) -> Unit {
    override fun invoke(sku: Product.Sku) {
        view.bindSku(sku, variant.name, sku.images, true, color, label)
    }
}
