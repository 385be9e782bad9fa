/*
 * Holds the state for the add-to-list sheet: the loaded personal lists and the list an item was
 * last added to. Loading starts in init, so it runs once per view model rather than once per view,
 * and the fragment's retry repeats the same request.
 */
package com.lanrevan.provin.presentation.ui.screen.list.add

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.result.ApiResult
import app.ui.state.UiState
import app.ui.state.UiStateViewModel
import com.lanrevan.provin.core.entity.Favorite
import com.lanrevan.provin.data.network.repository.ListRepository
import kotlinx.coroutines.launch

class AddIntoListBottomSheetDialogViewModel(
    val listRepository: ListRepository,
) : UiStateViewModel() {

    val favoritesLiveData = MutableLiveData<List<Favorite>>()
    /**
     * Written by the fragment after a successful add; this class never sets it.
     */
    val addedFavoriteLiveData = MutableLiveData<Favorite>()

    init {
        setUiState(UiState.Loading)
        viewModelScope.launch {
            when (val result = listRepository.favorites(Favorite.FavoriteType.PERSONAL)) {
                is ApiResult.Success -> {
                    setUiState(UiState.Data)
                    favoritesLiveData.value = result.model.items
                }
                is ApiResult.Empty -> {
                    setUiState(UiState.Empty)
                }
                is ApiResult.NetworkError -> {
                    setUiState(UiState.NetworkError)
                }
                else -> {
                    // Any result besides the three named kinds is treated as a network error, so
                    // only Success fills favoritesLiveData.
                    setUiState(UiState.NetworkError)
                }
            }
        }
    }
}
