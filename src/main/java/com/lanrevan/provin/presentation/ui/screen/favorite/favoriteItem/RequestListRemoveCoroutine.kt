/*
 * Removes the list with the given id and shows Loading first. Success and Failure both signal
 * listRemoveResult the same way. NetworkError and Loading results change the view state instead.
 */
package com.lanrevan.provin.presentation.ui.screen.favorite.favoriteItem

import api.ApiResult
import base.ViewState

class RequestListRemoveCoroutine(
    val viewModel: FavoriteItemListViewModel,
    val listId: Int
) {
    suspend operator fun invoke() {

        // Set before the request so the screen shows loading while the request runs.
        viewModel.updateState(ViewState.Loading)
        when (val result = viewModel.listRepository.removeList(listId)) {
            is ApiResult.Success -> {
                viewModel.listRemoveResult.k(Any())
            }
            is ApiResult.Failure -> {
                viewModel.listRemoveResult.k(Any())
            }
            is ApiResult.NetworkError -> {
                viewModel.updateState(ViewState.NetworkError)
            }
            is ApiResult.Loading -> {
                viewModel.updateState(ViewState.Error(result.error))
            }
        }
    }
}
