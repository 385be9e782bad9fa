/*
 * Submits the old and new passwords while the UI shows loading, and signals success through
 * resultEvent.
 */
package com.lanrevan.provin.presentation.ui.screen.editprofile.password

import app.result.ApiResult
import app.ui.state.UiState

suspend fun ChangePasswordBottomDialogSheetViewModel.requestSetPassword(oldPassword: String, newPassword: String) {
    setUiState(UiState.Loading)
    val result = repository.setPassword(oldPassword, newPassword)
    if (result is ApiResult.Success)
        resultEvent.value = Unit
    else if (result is ApiResult.NetworkError)
        showToast(userId)
    // The Data state is restored for every returned result, not only on success.
    setUiState(UiState.Data)
}
