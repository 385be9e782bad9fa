/*
 * Adds logout to ProfileViewModel: within viewModelScope it shows Loading and calls
 * userRepository.logout. On success it cancels alarmManager and posts a fresh Any() to events; a
 * network error goes to handleError. It then sets Data.
 */
package com.lanrevan.provin.presentation.ui.screen.navigator.profile

import androidx.lifecycle.viewModelScope
import app.result.ApiResult
import kotlinx.coroutines.launch
import app.ui.state.UiState
import profile.viewmodel.ProfileViewModel

fun ProfileViewModel.requestLogout() {
    viewModelScope.launch {
        setUiState(UiState.Loading)

        val result = userRepository.logout()

        if (result is ApiResult.Success<*>) {
            alarmManager.cancel()
            events.value = Any()
        } else if (result is ApiResult.NetworkError) {
            handleError(phone)
        }
        setUiState(UiState.Data)
    }
}
