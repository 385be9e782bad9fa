/*
 * Bridges the auth SDK's callback to the login dialog. onLogin passes the token to
 * requestFacebookLogin in the view model's scope. onToken shows its text as a toast.
 */
package com.lanrevan.provin.presentation.ui.screen.login

import android.util.Log
import androidx.lifecycle.viewModelScope
import auth.AuthCallback
import auth.LoginInfo
import localization.Strings
import com.lanrevan.nzcodebase.extenstions.LogTags
import kotlinx.coroutines.launch

class FacebookLoginCallback(private val loginDialog: LoginBottomSheetDialog) : AuthCallback {
  override fun onToken(token: String?) {
    Log.d(LogTags.tag(loginDialog), "onLoginFailed: $token")
    loginDialog.showToast(token ?: Strings.defaultErrorMessage())
  }

  override fun onLogin(loginInfo: LoginInfo) {
    // A null token skips the launch, and the elvis shows the default error toast instead.
    loginInfo.token?.let { loginDialog.viewModel.apply { viewModelScope.launch { requestFacebookLogin(it) } } }
        ?: loginDialog.showToast(Strings.defaultErrorMessage())
  }
}
