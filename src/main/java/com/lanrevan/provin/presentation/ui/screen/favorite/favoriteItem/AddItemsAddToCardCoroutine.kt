/*
 * Adds one unit of each given SKU to the cart through the view model, passing the list size as the
 * expected count.
 */
package com.lanrevan.provin.presentation.ui.screen.favorite.favoriteItem

import com.lanrevan.provin.core.entity.Product

class AddItemsAddToCardCoroutine(

    val skus: List<Product.Sku>,
    val viewModel: FavoriteItemListViewModel
) {

    suspend operator fun invoke() {

        skus.forEach {
            viewModel.addToCart(1, it, skus.size)
        }
    }

}
