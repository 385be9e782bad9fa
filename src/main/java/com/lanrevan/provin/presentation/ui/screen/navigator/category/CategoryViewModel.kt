/*
 * Loads categories from the repository and reports each step as a UI state, while the list itself
 * is published through the categories LiveData.
 */
package com.lanrevan.provin.presentation.ui.screen.navigator.category

import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.lanrevan.nzcodebase.extenstions.tag
import com.lanrevan.provin.core.entity.Category
import com.lanrevan.provin.data.network.repository.CategoryRepository
import app.ui.state.StateNavigationViewModel
import app.ui.state.UiState
import app.result.ApiResult
import kotlinx.coroutines.launch

class CategoryViewModel(
    private val categoryRepository: CategoryRepository
) : StateNavigationViewModel() {

    val categories = MutableLiveData<List<Category>>()

    init {
        // Starts the first load as soon as the view model is created, so no screen has to request
        // it.
        requestCategory()
    }

    fun requestCategory() {
        // Runs in viewModelScope, so a pending request is cancelled when the view model is
        // cleared.
        viewModelScope.launch {
            // Each call shows Loading first and then replaces it with one state chosen from the
            // result.
            setUiState(UiState.Loading)
            when (val result = categoryRepository.category()) {
                is ApiResult.ApiError -> {
                    setUiState(UiState.ApiError(result.msg))
                }
                is ApiResult.Empty -> {
                    setUiState(UiState.Empty)
                }
                is ApiResult.Success -> {
                    Log.d(tag(), "requestCategory: ${result.model}")
                    // The list is set before the Data state, so observers already have content
                    // when the state switches.
                    categories.value = result.model.items
                    setUiState(UiState.Data)
                }
                is ApiResult.NetworkError -> {
                    setUiState(UiState.NetworkError)
                }
            }
        }
    }
}
