/*
 * Performs a guest login with a username and name under UiState.Loading. On success, if a profile
 * is returned, it logs a GUEST_CHECKOUT event tagged with the caller's source tab. It then posts
 * an event. A network error goes to handleFailure with userId.
 */
package com.lanrevan.provin.presentation.ui.screen.login.guest

import androidx.lifecycle.viewModelScope
import app.result.ApiResult
import app.ui.state.UiState
import com.lanrevan.provin.data.analytics.Analytics
import app.login.AuthViewModel

suspend fun AuthViewModel.requestLogin(username: String, name: String, guestLoginFromTab: Analytics.From) {

  setUiState(UiState.Loading)
  when (val result = userRepository.guestLogin(username, name)) {
    is ApiResult.Success      -> {
      result.model.profile?.let {
        analytics.userIdentity.update(viewModelScope)
        analytics.logEvent(
            Analytics.Event(Analytics.Name.GUEST_CHECKOUT, Analytics.ParamType.FUNCTION),
            Analytics.Entity.EMPTY,
            hashMapOf("user_id" to it.id.toString(), "email" to it.email),
            guestLoginFromTab
        )
      }
      // Posted even when no profile came back, using a fresh Any() each time.
      events.postValue(Any())
    }
    is ApiResult.NetworkError -> handleFailure(userId)
    else                      -> Unit
  }
  setUiState(UiState.Data)
}
