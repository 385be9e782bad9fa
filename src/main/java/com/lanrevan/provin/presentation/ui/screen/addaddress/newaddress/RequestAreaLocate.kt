/*
 * Extension on NewAddressViewModel that looks up the area for an address location through
 * areaRepository, passes a found area to areaResult and maps each ApiResult case to a view state.
 */
package com.lanrevan.provin.presentation.ui.screen.addaddress.newaddress

import androidx.lifecycle.MutableLiveData
import api.ApiResult
import com.lanrevan.provin.core.entity.Address
import state.ViewState
import viewmodel.NewAddressViewModel

suspend fun NewAddressViewModel.requestAreaLocate(
    location: Address.Location,
) {
    // Loading is set before the suspending call, so it stays in place until a branch below
    // replaces it.
    setState(ViewState.Loading)

    val result = areaRepository.locate(location)
    when (result) {
        is ApiResult.Success -> {
            (areaResult as MutableLiveData).k(result.data)
            // Done is set only after the area has been handed to areaResult.
            setState(ViewState.Done)
        }
        is ApiResult.Failure -> {
            setState(ViewState.Failed)
        }
        is ApiResult.Loading -> {
            setState(ViewState.Error(result.message))
        }
        is ApiResult.Expired -> {
            setState(ViewState.Expired)
            // Expiry is the only case that posts errorEvent as well as setting a state.
            postEvent(errorEvent)
        }
    }
}
