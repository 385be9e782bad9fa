/*
 * Sends a new phone number through userRepository, wrapping the call in Loading and Loaded states.
 */
package com.lanrevan.provin.presentation.ui.screen.phone

import models.UserProfile
import network.ApiResult
import phoneui.PhoneViewModel
import state.ScreenState

internal suspend fun PhoneViewModel.requestSetPhone(phone: String) {
    postState(ScreenState.Loading)
    when (val result = userRepository.setPhone(phone)) {

        is ApiResult.Success -> {
            // The cast requires the success data to be a UserProfile. Any other type throws, and
            // Loaded is then never posted.
            phoneResult.k((result.data as UserProfile).phone)
        }

        is ApiResult.Error -> {
            // nothing is posted for this result
        }
        else -> errorEvent.k(Any())
    }
    // Posted after every outcome that does not throw, including Error, so the loading state always
    // ends.
    postState(ScreenState.Loaded)
}
