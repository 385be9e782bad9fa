/*
 * Loads DHL countries for a search query from CountryRepository and publishes the result to
 * countries together with a matching UiState. Each call cancels the previous search job, and init
 * starts an empty-query load.
 */
package com.lanrevan.provin.presentation.ui.screen.addaddress.newaddress.area.country

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.model.DhlCountry
import app.result.ApiResult
import app.ui.state.UiState
import app.ui.state.UiStateViewModel
import com.lanrevan.provin.data.network.repository.CountryRepository
import kotlinx.coroutines.Job
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch

class SearchCountryViewModel(
    private val countryRepository: CountryRepository,
) : UiStateViewModel() {

    /**
     * Holds the latest search so the next call can cancel it.
     */
    private var searchJob: Job? = null

    init {
        requestCountries("")
    }

    /**
     * Set only for successful, non-empty results, so an empty or failed search leaves the previous
     * list showing.
     */
    val countries = MutableLiveData<DhlCountry>()

    fun requestCountries(query: String) {
        // Earlier searches are cancelled, so only the latest query sets countries and the UI state.
        searchJob?.cancel()
        searchJob = viewModelScope.launch {
            // Loading is set on every call, before the repository answers.
            setUiState(UiState.Loading)
            val res = countryRepository.getCountries(query)
            // The repository turns a cancellation into NetworkError; a superseded search sets nothing.
            ensureActive()
            when (res) {
                is ApiResult.Success -> {
                    // A Success with no countries is shown as Empty and does not replace the
                    // current list.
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
