package com.lanrevan.provin.presentation.ui.screen.navigator.profile

import androidx.lifecycle.viewModelScope
import app.result.ApiResult
import kotlinx.coroutines.launch
import app.ui.state.UiState

/**
 * Runs in viewModelScope. On success it cancels all alarms and emits a plain marker event.
 */
fun ProfileViewModel.requestLogout() {
    viewModelScope.launch {
        setState(UiState.Loading)

        val result = userRepository.logout()

        if (result is ApiResult.Success) {
            alarmManager.cancelAll()
            events.emit(Any())
        } else if (result is ApiResult.NetworkError) {
            handleError(phone)
        }
        // Reached for every result, including unhandled error types.
        setState(UiState.Data)
    }
}
