/*
 * Removes the given SKUs from the list with count. Success and Failure both give removeItemResult
 * a new Any(), so observers cannot tell the outcome apart. NetworkError and Loading give it
 * nothing.
 */
package com.lanrevan.provin.presentation.ui.screen.favorite.favoriteItem

import api.ApiResult
import com.lanrevan.provin.core.entity.Product

class RemoveItemCoroutine(
    val viewModel: FavoriteItemListViewModel,
    val skus: List<Product.Sku>,
    val count: Int
) {

    suspend operator fun invoke() {

        when (val result = viewModel.listRepository.removeItems(skus, count)) {
            is ApiResult.Success -> {
                viewModel.removeItemResult.k(Any())
            }
            is ApiResult.Failure -> {
                viewModel.removeItemResult.k(Any())
            }
            is ApiResult.NetworkError -> {
            }
            is ApiResult.Loading -> {
            }
        }
    }

}
