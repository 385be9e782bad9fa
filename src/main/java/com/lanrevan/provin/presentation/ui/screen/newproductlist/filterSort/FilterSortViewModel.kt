/*
 * Loads filter and sort options from the product repository, publishes them through
 * filterSortResult, and sets a UiState for each outcome. Construction starts the first load, and
 * retry repeats it. Each successful load rebuilds every range filter so that its upper bound is
 * limit, a ceiling scaled by the stored country's exchange rate.
 */
package com.lanrevan.provin.presentation.ui.screen.newproductlist.filterSort

import androidx.lifecycle.viewModelScope
import androidx.lifecycle.MutableLiveData
import com.lanrevan.provin.data.network.repository.ProductRepository
import app.ui.state.UiState
import app.ui.state.UiStateViewModel
import kotlinx.coroutines.launch
import app.model.FilterAndSortPage
import app.result.ApiResult
import app.prefs.SessionStore
import kotlin.math.ceil

class FilterSortViewModel(
    private val productRepository: ProductRepository,
    val settingRepository: SessionStore,
    baseLimit: Double
) :
    UiStateViewModel() {

    val filterSortResult = MutableLiveData<FilterAndSortPage>()
    /**
     * Computed as baseLimit times the country's exchange rate, or times 1.0 when no country is
     * stored, then rounded up. Example: 100.0 at rate 0.333 gives 33.3, which becomes 34. It is
     * declared above init so it is set before retry reads it.
     */
    val limit: Int = ceil(baseLimit * (settingRepository.getCountry()?.exchangeRate ?: 1.0)).toInt()

    init {
        // Loading starts when the view model is built, so observers see Loading without having to
        // call retry.
        retry()
    }

    fun retry() {
        viewModelScope.launch {
            setUiState(UiState.Loading)
            // Each call launches its own coroutine and earlier ones are not cancelled, so
            // whichever finishes last sets the final value and state.
            when (val result = productRepository.filterSort()) {
                is ApiResult.Success -> {
                    // Only the range max is replaced; key, titles, type, operation type and min
                    // are copied unchanged, and a null filters list stays null.
                    filterSortResult.setValue(
                        FilterAndSortPage(
                            filters = result.model.filters?.map { filter ->
                                // Range filters get their upper limit adjusted for the current country
                                return@map if (filter is FilterAndSortPage.Filter.RangeFilter) {
                                    FilterAndSortPage.Filter.RangeFilter(
                                        filter.key,
                                        filter.title,
                                        filter.allTitle,
                                        filter.type,
                                        filter.operationType,
                                        FilterAndSortPage.Filter.RangeFilter.FilterRange(
                                            filter.range.min,
                                            limit
                                        )
                                    )
                                } else filter
                            },
                            sorts = result.model.sorts
                        )
                    )
                    // Data is set after the value is published, so an observer reacting to Data
                    // already finds the result.
                    setUiState(UiState.Data)
                }
                is ApiResult.Empty -> setUiState(UiState.Empty)
                is ApiResult.ApiError -> setUiState(UiState.ApiError(result.msg))
                is ApiResult.NetworkError -> setUiState(UiState.NetworkError)
            }
        }
    }


}
