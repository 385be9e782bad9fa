/*
 * Lowers a product's cart quantity by count through the view model's cart manager, tagging the
 * change as coming from the view model's list.
 */
package com.lanrevan.provin.presentation.ui.screen.favorite.favoriteItem

import com.lanrevan.provin.core.entity.Product
import com.lanrevan.provin.data.network.model.dao.Origin

class DeteriorateProductCoroutine(
    val viewModel: FavoriteItemListViewModel,
    val product: Product,
    val count: Int
) {

    suspend operator fun invoke() {

        viewModel.cartManager.decreaseProduct(
            product,
            product.sku,
            count,
            Origin(from = Origin.FromType.LIST, id = viewModel.listId)
        )
    }

}
