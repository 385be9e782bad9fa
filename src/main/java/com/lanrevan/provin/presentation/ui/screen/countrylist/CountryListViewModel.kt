/*
 * Loads the country list and maps each repository result onto a UI state. Loading starts when the
 * view model is constructed and can be repeated through requestCountryList. Before a list is
 * published through countries, each item's selected flag is set by comparing it with the country
 * saved in the session store. selectedCountry holds the fragment's pending choice until it is
 * saved.
 */
package com.lanrevan.provin.presentation.ui.screen.countrylist

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.lanrevan.provin.core.entity.Country
import com.lanrevan.provin.data.analytics.Analytics
import com.lanrevan.provin.data.network.repository.CountryRepository
import kotlinx.coroutines.launch
import app.prefs.SessionStore
import app.result.ApiResult
import app.ui.state.StateNavigationViewModel
import app.ui.state.UiState

class CountryListViewModel constructor(
    private val countryRepository: CountryRepository,
    val settingRepository: SessionStore,
    val analytics: Analytics
) : StateNavigationViewModel() {

    init {
        requestCountryList()
    }

    var selectedCountry: Country? = null

    private val mutableCountries = MutableLiveData<List<Country>>()
    val countries: LiveData<List<Country>> = mutableCountries

    fun requestCountryList() {
        viewModelScope.launch {
            setUiState(UiState.Loading)
            when (val result = countryRepository.fetchCountries()) {
                is ApiResult.Empty -> {
                    setUiState(UiState.Empty)
                }

                is ApiResult.Success -> {
                    // A success with no items is shown the same way as an Empty result.
                    if (result.model.items.isEmpty()) {
                        setUiState(UiState.Empty)
                    } else {
                        result.model.items.forEach {
                            // The saved country is read from the session store again for every
                            // item, and only a matching id marks an item selected.
                            it.selected = (
                                settingRepository.getCountry()?.id == it.id
                                )
                        }
                        // The list is published before the state turns to Data, so observers
                        // already have the items when Data is shown.
                        mutableCountries.value = result.model.items
                        setUiState(UiState.Data)
                    }
                }

                is ApiResult.ApiError -> {
                    // The API error message is carried into the UI state.
                    setUiState(UiState.ApiError(result.msg))
                }

                is ApiResult.NetworkError -> {
                    setUiState(UiState.NetworkError)
                }

                else -> {}
            }
        }
    }
}
