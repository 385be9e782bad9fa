/*
 * Loads the area list from repository into areas and maps each ApiResult to a UI state. Only
 * Success replaces areas, so any other outcome leaves the previous list in place.
 */
package com.lanrevan.provin.presentation.ui.screen.addaddress.newaddress.area

import app.result.ApiResult
import app.ui.state.UiState

suspend fun AreaViewModel.loadArea() {
  setUiState(UiState.Loading)
  when (val result = repository.fetchArea()) {
    is ApiResult.Success -> {
      // The list is published before Data is set, so it is already present when the state changes.
      areas.value = result.model.items
      setUiState(UiState.Data)
    }

    is ApiResult.Empty -> setUiState(UiState.Empty)
    is ApiResult.ApiError -> {
      setUiState(UiState.ApiError(result.msg))
    }

    is ApiResult.NetworkError -> setUiState(UiState.NetworkError)
  }
}
