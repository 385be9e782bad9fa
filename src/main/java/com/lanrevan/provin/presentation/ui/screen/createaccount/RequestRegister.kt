/*
 * Registers a new account by email for the sign-up view model. It shows Loading and calls the
 * repository signup. On success it stores the returned profile and, when one is present, refreshes
 * the analytics user identity and logs a sign-up event with the user's id and email.
 */
package com.lanrevan.provin.presentation.ui.screen.createaccount

import androidx.lifecycle.viewModelScope
import com.lanrevan.provin.data.analytics.Analytics
import app.signup.SignUpViewModel
import app.ui.state.UiState
import app.result.ApiResult

internal suspend fun SignUpViewModel.requestRegister(name: String, email: String, password: String) {
    setUiState(UiState.Loading)
    when (val result = userRepository.signup(name, email, password)) {
        is ApiResult.Success -> {
            setUiState(UiState.Data)
            errors.value = result.data.profile
            // A null profile skips both the identity update and the event logging.
            result.data.profile?.let {
                // Sign-up event, tracked from the profile tab
                val from = Analytics.From.ProfileTab
                analytics.userIdentity.update(viewModelScope)
                val params = HashMap<String, String?>()
                params["user_id"] = it.id.toString()
                params["email"] = it.email
                analytics.logEvent(
                    Analytics.Event(Analytics.Name.SIGN_UP, Analytics.ParamType.FUNCTION),
                    Analytics.Entity.EMPTY,
                    params,
                    from
                )
            }
        }
        is ApiResult.Empty -> setUiState(UiState.Empty)
        is ApiResult.ApiError -> {
        }
        is ApiResult.NetworkError -> {
            showToast(networkError)
        }
    }
    // Every path ends here, so the final state is Data whichever branch ran.
    setUiState(UiState.Data)
}
