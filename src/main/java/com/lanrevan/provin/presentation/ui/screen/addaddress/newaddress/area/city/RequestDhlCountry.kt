/*
 * Adds a city search to CountryViewModel: it requests cities for a country and search text,
 * publishes a non-empty result through countries and maps each result kind to a UI state.
 */
package com.lanrevan.provin.presentation.ui.screen.addaddress.newaddress.area.city

import androidx.lifecycle.MutableLiveData
import kotlinx.coroutines.launch
import app.ui.location.CountryViewModel
import app.model.BralaVia
import app.result.ApiResult
import app.ui.state.UiState
import androidx.lifecycle.viewModelScope

fun CountryViewModel.requestDhlCountry(country: Int, search: String) {
    viewModelScope.launch {
        // Loading is shown while the suspend request runs.
        setUiState(UiState.Loading)
        repository.dhCityList(country, search).apply {
            when (this) {
                is ApiResult.Success -> {
                    // A success with no cities is treated like ApiResult.Empty, and countries
                    // keeps its previous list.
                    if (model.dhlCites.isNotEmpty()) {
                        (countries as MutableLiveData<BralaVia>).value = model
                        // Data is set only after the new model is published.
                        setUiState(UiState.Data)
                    } else setUiState(UiState.Empty)
                }

                is ApiResult.Empty -> setUiState(UiState.Empty)
                is ApiResult.ApiError -> {
                    setUiState(UiState.ApiError(msg))
                }

                is ApiResult.NetworkError -> {
                    setUiState(UiState.NetworkError)
                }
            }
        }
    }
}
