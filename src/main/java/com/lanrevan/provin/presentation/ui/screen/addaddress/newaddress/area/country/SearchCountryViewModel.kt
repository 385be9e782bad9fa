package com.lanrevan.provin.presentation.ui.screen.addaddress.newaddress.area.country

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.model.DhlCountry
import app.result.ApiResult
import app.ui.state.UiState
import app.ui.state.UiStateViewModel
import com.lanrevan.provin.data.network.repository.CountryRepository
import kotlinx.coroutines.launch

class SearchCountryViewModel(
    private val countryRepository: CountryRepository,
) : UiStateViewModel() {

    init {
        requestCountries("")
    }

    val countries = MutableLiveData<DhlCountry>()

    fun requestCountries(query: String) {
        // Earlier searches are not cancelled; whichever response arrives last sets countries and
        // the UI state.
        viewModelScope.launch {
            setUiState(UiState.Loading)
            when (val res = countryRepository.getCountries(query)) {
                is ApiResult.Success -> {
                    // A successful but empty result leaves countries unchanged, so the list keeps
                    // showing the previous results.
                    if (res.model.dhlCountries.isNotEmpty()) {
                        countries.value = res.model
                        setUiState(UiState.Data)
                    } else {
                        setUiState(UiState.Empty)
                    }
                }
                is ApiResult.Empty -> setUiState(UiState.Empty)
                is ApiResult.ApiError -> setUiState(UiState.ApiError(res.msg))
                is ApiResult.NetworkError -> setUiState(UiState.NetworkError)
            }
        }
    }
}
