/*
 * Creates a favorite list by name through the repository on viewModelScope and maps the ApiResult
 * to view state.
 */
package com.lanrevan.provin.presentation.ui.screen.productdetail.favorite

import androidx.lifecycle.viewModelScope
import androidx.lifecycle.MutableLiveData

import com.lanrevan.provin.data.analytics.Analytics

import common.ViewState

import favorites.NewFavoriteListViewModel

import kotlinx.coroutines.launch

import result.ApiResult

internal fun NewFavoriteListViewModel.requestNewList(name: String) {
    viewModelScope.launch {
        val result = listRepository.createList(name)
        // On success the order is: set the state, track a CREATE event with the new list's id,
        // then set createdList to the whole response.
        if (result is ApiResult.Success) {
            setState(ViewState.Success)
            analytics.listEvents.track(result.data.favorite.id, Analytics.Action.CREATE)
            (createdList as MutableLiveData<Any?>).setValue(result.data)
        } else if (result is ApiResult.Empty) {
            setState(ViewState.Empty)
        } else if (result is ApiResult.Failure) {
            // A result outside these four types leaves the state unchanged.
            setState(ViewState.Failure)
        } else if (result is ApiResult.Error) setState(ViewState.Error(result.message))
    }
}
