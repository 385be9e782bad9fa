/*
 * Runs the Google sign-in request for the sign-up view model. It marks the state Loading, then
 * reacts to the repository result with analytics on success or a network-error toast.
 */
package com.lanrevan.provin.presentation.ui.screen.createaccount

import androidx.lifecycle.viewModelScope
import com.lanrevan.provin.data.analytics.Analytics
import app.signup.SignUpViewModel
import app.ui.state.UiState
import app.result.ApiResult

internal suspend fun SignUpViewModel.requestGoogleLogin(token: String) {
    setUiState(UiState.Loading)
    when (val result = userRepository.googleLogin(token)) {
        is ApiResult.Success -> {
            setUiState(UiState.Data)
            // The login is tagged as a Google social login, and tracking is given viewModelScope
            // to run in.
            analytics.socialLoginTracker.trackSocialLogin(Analytics.SocialType.GOOGLE, viewModelScope)
            events.value = null
        }
        is ApiResult.Empty -> setUiState(UiState.Empty)
        is ApiResult.ApiError -> {
        }
        is ApiResult.NetworkError -> {
            showToast(networkError)
        }
    }
    setUiState(UiState.Data)
}
