/*
 * Routes Facebook auth results into the sign-up dialog: onToken shows its message as a toast, and
 * onLogin hands the received token to the dialog's view model.
 */
package com.lanrevan.provin.presentation.ui.screen.createaccount

import android.util.Log
import androidx.lifecycle.viewModelScope
import auth.AuthCallback
import auth.LoginInfo
import com.lanrevan.nzcodebase.extenstions.tag
import kotlinx.coroutines.launch
import localization.Strings

class FacebookLoginCallback(private val dialog: CreateAccountBottomSheetDialog) : AuthCallback {
    override fun onToken(token: String?) {
        Log.d(dialog.tag(), "onLoginFailed: $token")
        dialog.showToast(token ?: Strings.defaultError())
    }

    override fun onLogin(login: LoginInfo) {
        // The login runs in viewModelScope because requestFacebookLogin is suspending. A null
        // token shows the generic error toast instead.
        login.token?.let { with(dialog.viewModel) { viewModelScope.launch { requestFacebookLogin(it) } } }
            ?: dialog.showToast(Strings.defaultError())
    }
}
