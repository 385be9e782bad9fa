/*
 * Routes Google auth results into the sign-up dialog. onToken shows its message as a toast,
 * onLogin hands the token to the dialog's view model, and handleIntent starts the sign-in intent.
 */
package com.lanrevan.provin.presentation.ui.screen.createaccount

import android.content.Intent
import android.util.Log
import androidx.lifecycle.viewModelScope
import auth.AuthIntentCallback
import auth.LoginInfo
import com.lanrevan.nzcodebase.extenstions.tag
import kotlinx.coroutines.launch
import localization.Strings

class GoogleLoginCallback(private val dialog: CreateAccountBottomSheetDialog) :
    AuthIntentCallback {
    override fun onToken(token: String?) {
        Log.d(dialog.tag(), "onLoginFailed: $token")
        dialog.showToast(token ?: Strings.defaultError())
    }

    override fun onLogin(login: LoginInfo) {
        login.token?.let { with(dialog.viewModel) { viewModelScope.launch { requestGoogleLogin(it) } } }
            ?: dialog.showToast(Strings.defaultError())
    }

    override fun handleIntent(intent: Intent) {
        // The intent is launched through the dialog's result launcher, since this callback holds
        // no launcher of its own.
        dialog.resultLauncher.launch(intent)
    }
}
