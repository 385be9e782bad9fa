package com.lanrevan.provin.presentation.ui.screen.reminder.supplements

import app.result.ApiResult
import app.ui.state.UiState

/**
 * Shows Loading before the request so the screen reflects work in progress while the reminder is
 * added.
 */
suspend fun AddSupplementsViewModel.requestAddProducts(items: ArrayList<Int>){
    setUiState(UiState.Loading)
    when(val result = userRepository.newProductReminder(items)){
        is ApiResult.Success ->{
        }
        is ApiResult.Empty ->{
            // A fresh Any is set so observers of addResult fire, with no payload to read. A reply
            // with a message is the server refusing (its toast tells why): false keeps the sheet open.
            addResult.value = if (result.msg == null) Any() else false
            setUiState(if (result.msg == null) UiState.Empty else UiState.Data)
        }
        is ApiResult.ApiError ->{
            addResult.value = false
            setUiState(UiState.Data)
        }
        is ApiResult.NetworkError->{
            setUiState(UiState.NetworkError)
        }
    }
}
