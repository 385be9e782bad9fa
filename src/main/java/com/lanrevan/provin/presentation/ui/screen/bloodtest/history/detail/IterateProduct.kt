/*
 * Asks the cart manager to add one unit of a product's default sku, the counterpart of
 * deteriorateProduct. This runs in a coroutine on viewModelScope, which is cancelled when the view
 * model is cleared.
 */
package com.lanrevan.provin.presentation.ui.screen.bloodtest.history.detail

import androidx.lifecycle.viewModelScope
import mapper.toCartProduct
import mapper.toCartSku
import com.lanrevan.provin.core.entity.Product
import com.lanrevan.provin.data.network.model.dao.Origin
import kotlinx.coroutines.launch

fun OrderBloodDetailViewModel.iterateProduct(product: Product) {
    viewModelScope.launch {
        val cartProduct = product.toCartProduct()
        val cartProductSku = product.defaultSku.toCartSku()
        val origin = Origin(from = Origin.FromType.PROVIN)
        // Only the default sku is sent, with a fixed quantity of 1 and the PROVIN origin.
        cartManager.addToCart(cartProduct, cartProductSku, 1, origin)
    }
}
