/*
 * Fetches the view model's list, logs a full add-to-cart for it, then adds one unit of every SKU
 * in it to the cart. Results other than Success do nothing.
 */
package com.lanrevan.provin.presentation.ui.screen.favorite.favoriteItem

import api.ApiResult
import com.lanrevan.provin.data.analytics.Analytics

class RequestItemsCoroutine(
    val viewModel: FavoriteItemListViewModel
) {
    suspend operator fun invoke() {

        when (val result = viewModel.listRepository.getList(viewModel.listId)) {
            is ApiResult.Success -> {

                viewModel.analytics.favoriteList.logAddToCart(viewModel.listId, result.data.skus.size, Analytics.Action.FULL)

                result.data.skus.forEach {
                    viewModel.addToCart(1, it, result.data.skus.size)
                }

            }
        }

    }
}
