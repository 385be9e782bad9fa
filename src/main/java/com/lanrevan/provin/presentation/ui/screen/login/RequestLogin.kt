/*
 * Signs in with a username and password, holding UiState.Loading during the call. On success it
 * clears events. If the result carries a profile, it also refreshes the analytics identity and
 * logs a SIGN_IN event with the user's id and email.
 */
package com.lanrevan.provin.presentation.ui.screen.login

import androidx.lifecycle.viewModelScope
import app.result.ApiResult
import app.ui.state.UiState
import com.lanrevan.provin.data.analytics.Analytics
import presentation.login.LoginViewModel

suspend fun LoginViewModel.requestLogin(username: String, password: String) {

  setUiState(UiState.Loading)
  when (val result = userRepository.login(username, password)) {
    is ApiResult.Success -> {
      events.value = null
      // With no profile, the login still counts as a success but nothing is logged.
      result.model.profile?.let {
        val from = Analytics.From.ProfileTab
        analytics.userIdentity.update(viewModelScope)
        analytics.logEvent(
            Analytics.Event(Analytics.Name.SIGN_IN, Analytics.ParamType.FUNCTION),
            Analytics.Entity.EMPTY,
            hashMapOf("user_id" to it.id.toString(), "email" to it.email),
            from
        )
      }
    }
    is ApiResult.NetworkError -> handleFailure(initialEmail)
    else                      -> Unit
  }
  // Reached after every ApiResult branch, including the ignored ones.
  setUiState(UiState.Data)
}
