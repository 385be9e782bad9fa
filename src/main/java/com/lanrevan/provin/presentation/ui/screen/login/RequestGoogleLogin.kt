/*
 * Exchanges a Google token through the repository while the UI shows Loading. On success it
 * records a Google social login and clears events. A network error goes to handleFailure, and
 * other results are ignored.
 */
package com.lanrevan.provin.presentation.ui.screen.login

import androidx.lifecycle.viewModelScope
import app.result.ApiResult
import app.ui.state.UiState
import com.lanrevan.provin.data.analytics.Analytics
import presentation.login.LoginViewModel

suspend fun LoginViewModel.requestGoogleLogin(token: String) {

  setUiState(UiState.Loading)
  when (userRepository.googleLogin(token)) {
    is ApiResult.Success -> {
      analytics.socialLoginTracker.trackSocialLogin(Analytics.SocialType.GOOGLE, viewModelScope)
      events.value = null
    }
    is ApiResult.NetworkError -> handleFailure(initialEmail)
    else                      -> Unit
  }
  // Reached after every ApiResult branch, including the ignored ones.
  setUiState(UiState.Data)
}
