/*
 * Adds one unit of the product's default SKU to the cart through the view model's CartManager,
 * tagging the change with the view model's current origin.
 */
package com.lanrevan.provin.presentation.ui.screen.newproductlist

import com.lanrevan.provin.core.entity.Product
import mapper.toCartProduct
import mapper.toCartSku

class IterateProductBlock(
    private val model: ProductListViewModel,
    private val product: Product,
) {
    suspend operator fun invoke() {
        model.cartManager.addToCart(
            product = product.toCartProduct(),
            sku = product.defaultSku.toCartSku(),
            count = 1,
            origin = model.origin,
        )
    }
}
