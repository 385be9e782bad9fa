/*
 * Performs Facebook sign-in for the social login layer through the Facebook LoginManager.
 * createLoginButton resets state, stores the host activity, logs out any current access token and
 * registers FacebookLoginCallback on a shared CallbackManager. login then stores the AuthCallback
 * and starts a read-permission login for whichever host is stored. clearState drops the button and
 * host references, so createLoginButton must run before login or no login starts.
 */
package com.lanrevan.provin.presentation.ui.common.loginmanager.service

import android.app.Application
import android.content.Context
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.facebook.AccessToken
import com.facebook.CallbackManager
import com.facebook.login.LoginManager
import com.facebook.login.widget.LoginButton
import app.login3.FacebookLoginCallback
import auth.AuthCallback
import social.SocialLogin

class FacebookLoginService(
    application: Application
) : SocialLogin.ISocialService() {

    /**
     * LoginButton is built with this application context rather than the activity.
     */
    private val context: Context = application

    private var loginButton: LoginButton? = null
    private var activity: FragmentActivity? = null
    private var fragment: Fragment? = null

    /**
     * Created on first access and shared by registration, login and clearState; clearState's
     * access creates it if no earlier call did.
     */
    private val callbackManager: Lazy<CallbackManager> = lazy { CallbackManager.Factory.create() }

    override fun createLoginButton(fragment: Fragment) {
        clearState()
        this.fragment = fragment
        val activity = fragment.requireActivity()
        // Cleared again before the activity is stored, which also drops the fragment set above.
        clearState()
        this.activity = activity

        val loginButton = LoginButton(context).apply {
            // Logging out an existing token makes each new button start from a fresh sign-in.
            if (AccessToken.getCurrentAccessToken() != null) {
                LoginManager.getInstance().logOut()
            }
            permissions = listOf("email", "public_profile")
            LoginManager.getInstance().registerCallback(callbackManager.value, FacebookLoginCallback(this@FacebookLoginService))
        }
        this.loginButton = loginButton
    }

    /**
     * Requests public_profile and email, the same permissions given to the button; results go to
     * the callback registered in createLoginButton.
     */
    override fun login(authCallback: AuthCallback) {
        callback = authCallback
        activity?.let {
            LoginManager.getInstance().logInWithReadPermissions(
                it,
                callbackManager.value,
                listOf("public_profile", "email")
            )
        }
        fragment?.let {
            LoginManager.getInstance().logInWithReadPermissions(
                it,
                callbackManager.value,
                listOf("public_profile", "email")
            )
        }
    }

    /**
     * callbackManager is kept, so later logins reuse the same instance.
     */
    override fun clearState() {
        loginButton?.unregisterCallback(callbackManager.value)
        loginButton = null
        fragment = null
        activity = null
    }

}
