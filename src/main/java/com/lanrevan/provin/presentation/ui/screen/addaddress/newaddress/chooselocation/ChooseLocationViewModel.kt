/*
 * Looks up area information for a saved location through AreaRepository and reports the outcome to
 * the screen. requestAreaLocate records the location, calls the repository in viewModelScope, and
 * posts the located result paired with the queried location to one of two single-fire events,
 * chosen by the locationOnly flag. The view state is updated along the way so the screen can show
 * loading, success, failure or a retry prompt.
 */
package com.lanrevan.provin.presentation.ui.screen.addaddress.newaddress.chooselocation

import androidx.lifecycle.viewModelScope
import com.lanrevan.provin.core.entity.Address
import com.lanrevan.provin.core.entity.Locate
import com.lanrevan.provin.data.network.repository.AreaRepository
import eb.BaseViewModel
import eb.SingleLiveEvent
import eb.ViewState
import kotlinx.coroutines.launch
import rb.OrderItemAdapter
import ta.ApiResult

class ChooseLocationViewModel(
    private val areaRepository: AreaRepository,
    private val mode: ChooseLocationFragment.Companion.Mode,
    private val errorMessage: String
) : BaseViewModel() {

    /**
     * Overwritten at the start of every request, before the repository answers, so it holds the
     * last location asked for even if that request fails.
     */
    var savedLocation: OrderItemAdapter? = null
    /**
     * Each event carries the located result together with the location that was queried, so an
     * observer knows which request the result answers.
     */
    val areaLocateResult = SingleLiveEvent<Pair<Locate?, Address.Location?>>()
    val locationResult = SingleLiveEvent<Pair<Locate?, Address.Location?>>()

    fun requestAreaLocate(savedLocation: OrderItemAdapter, locationOnly: Boolean) {
        this.savedLocation = savedLocation
        viewModelScope.launch {
            // Only the locationOnly path shows a loading state; the other path queries without
            // one.
            if (locationOnly) {
                setState(ViewState.Loading)
            }
            // Runs inside viewModelScope, so the call is cancelled if the view model is cleared
            // before it returns.
            val result = areaRepository.locate(savedLocation.location)
            when (result) {
                is ApiResult.Success -> {
                    // For example, locationOnly true posts to areaLocateResult and false posts to
                    // locationResult, and both then set Success.
                    if (locationOnly) {
                        areaLocateResult.post(Pair(result.data, savedLocation.location))
                    } else {
                        locationResult.post(Pair(result.data, savedLocation.location))
                    }
                    setState(ViewState.Success)
                }
                is ApiResult.Failure -> {
                    setState(ViewState.Failure)
                }
                is ApiResult.Loading -> {
                    setState(ViewState.Error(result.error))
                    locationResult.post(Pair(null, null))
                }
                is ApiResult.Timeout -> {
                    // On timeout the screen is put into a retry state and the message passed to
                    // the constructor is shown.
                    setState(ViewState.Retry)
                    showError(errorMessage)
                }
            }
        }
    }
}
