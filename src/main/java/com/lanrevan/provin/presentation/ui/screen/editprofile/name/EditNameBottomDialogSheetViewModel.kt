/*
 * Sends the new name while the UI shows loading, and on success publishes the name the server
 * returns to messageEvents.
 */
package com.lanrevan.provin.presentation.ui.screen.editprofile.name

import app.result.ApiResult
import app.ui.state.UiState

suspend fun EditNameBottomDialogSheetViewModel.requestSetName(newName: String) {
    setUiState(UiState.Loading)
    val result = userRepository.setName(newName)
    if (result is ApiResult.Success) messageEvents.value = result.model.name
    else if (result is ApiResult.NetworkError) showToast(userId)
    setUiState(UiState.Data)
}
