/*
 * FavoriteViewModel extensions that call the list repository in viewModelScope and turn each
 * ApiResult into view-model output or view state.
 */
package com.lanrevan.provin.presentation.ui.screen.productdetail.favorite

import androidx.lifecycle.viewModelScope

import com.lanrevan.provin.core.entity.Favorite

import common.ViewState

import favorites.FavoriteViewModel

import kotlinx.coroutines.launch

import result.ApiResult

internal fun FavoriteViewModel.requestAddItem(skuId: Int, listId: Int) {
    viewModelScope.launch {
        // Success and Empty both pass a new Any to addedResult as a signal that the add finished;
        // any other result is ignored and changes no state.
        when (listRepository.addItem(skuId, listId)) {
            is ApiResult.Success -> addedResult.k(Any())
            is ApiResult.Empty -> addedResult.k(Any())
            else -> Unit
        }
    }
}

internal fun FavoriteViewModel.requestListFavorite(favoriteType: Favorite.FavoriteType) {
    viewModelScope.launch {
        // Only Success delivers items to favorites; the other outcomes only set the view state,
        // and Error carries its message.
        when (val result = listRepository.getLists(favoriteType)) {
            is ApiResult.Success -> {
                setState(ViewState.Success)
                favorites.k(result.data.items)
            }
            is ApiResult.Empty -> {
                setState(ViewState.Empty)
            }
            is ApiResult.Failure -> {
                setState(ViewState.Failure)
            }
            is ApiResult.Error -> setState(ViewState.Error(result.message))
            else -> Unit
        }
    }
}
