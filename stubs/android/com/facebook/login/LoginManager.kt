/* Plain stand-in for the Facebook SDK (not available here): only the members the app calls. */
package com.facebook.login

import android.app.Activity
import androidx.fragment.app.Fragment
import com.facebook.AccessToken
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import facebooklogin.FacebookLoginResult

/**
 * Signs in at once as [email]: the callback registered with the login's CallbackManager gets the
 * token "standin-facebook-<email>".
 */
class LoginManager private constructor() {
    private val callbacks = mutableMapOf<CallbackManager, FacebookCallback<FacebookLoginResult>>()

    /**
     * Does nothing here, whereas the SDK's logOut clears the current access token and profile.
     */
    fun logOut() {}

    fun registerCallback(callbackManager: CallbackManager, callback: FacebookCallback<FacebookLoginResult>) {
        callbacks[callbackManager] = callback
    }

    /**
     * The permissions are ignored here, while the SDK requests them.
     */
    fun logInWithReadPermissions(activity: Activity, callbackManager: CallbackManager, permissions: Collection<String>) = signIn(callbackManager)

    fun logInWithReadPermissions(fragment: Fragment, callbackManager: CallbackManager, permissions: Collection<String>) = signIn(callbackManager)

    private fun signIn(callbackManager: CallbackManager) {
        callbacks[callbackManager]?.onSuccess(FacebookLoginResult(AccessToken("standin-facebook-$email")))
    }

    companion object {
        @JvmStatic var email = "user@example.com"
        private val instance = LoginManager()
        @JvmStatic fun getInstance() = instance
    }
}
