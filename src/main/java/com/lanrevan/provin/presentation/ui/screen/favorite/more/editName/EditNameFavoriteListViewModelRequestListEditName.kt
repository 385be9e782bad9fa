/*
 * Renames a list through listRepository, setting the view state to Loading before the call and to
 * a result state after it. On Success, listName receives the new name before the state becomes
 * Success. A Failure becomes NetworkError, and an Empty result becomes ApiError carrying its
 * message.
 */
package com.lanrevan.provin.presentation.ui.screen.favorite.more.editName

import editname.EditNameFavoriteListViewModel
import result.ApiResult
import state.ViewState

suspend fun EditNameFavoriteListViewModel.requestListEditName(listId: Int, newName: String) {
    updateState(ViewState.Loading)
    val result = listRepository.editListName(listId, newName)
    when (result) {
        is ApiResult.Success -> {
            listName.k(newName)
            updateState(ViewState.Success)
        }

        is ApiResult.Failure -> {
            updateState(ViewState.NetworkError)
        }

        is ApiResult.Loading -> updateState(ViewState.NetworkError)
        is ApiResult.Empty -> updateState(ViewState.ApiError(result.message))
    }
}
