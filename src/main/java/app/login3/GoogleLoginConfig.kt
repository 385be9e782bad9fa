/*
 * Does all its work at construction: it resolves the Google server client id from the
 * ConfigManager singleton and builds Google Identity sign-in request options around it. When the
 * configuration is absent, or its Social.Login.Google value fails the emptiness check, the
 * placeholder id is written back into the configuration and used, so constructing this class can
 * change shared config.
 */
package app.login3

import auth.AuthResult
import com.google.android.gms.auth.api.identity.BeginSignInRequest
import com.google.android.gms.common.internal.Preconditions
import com.lanrevan.LanrevanUtils.Configuration.model.Conf
import app.loader2.ConfigHelper
import config.sync.ConfigManager
import utils.StringUtils

class GoogleLoginConfig() : AuthResult.Cancelled() {


    init {
        BeginSignInRequest.PasswordRequestOptions(false)
        BeginSignInRequest.GoogleIdTokenRequestOptions(false, null, null, true, null, null, false)
        val passwordRequestOptions = BeginSignInRequest.PasswordRequestOptions(true)

        // Your server's client ID, not your Android client ID.
        val configManager = ConfigManager.getInstance()
        val conf: Conf? = configManager.conf
        var serverClientId: String?
        if (conf != null) {
            ConfigHelper.getInstance()
            serverClientId = conf.getValue("Social.Login.Google")
            // A configured value that fails StringUtils.isNotEmpty is replaced, so later reads of
            // the key return the placeholder.
            if (!StringUtils.isNotEmpty(serverClientId)) {
                configManager.putConfString(
                    "Social.Login.Google",
                    "YOUR_SERVER_CLIENT_ID.apps.googleusercontent.com"
                )
                serverClientId = "YOUR_SERVER_CLIENT_ID.apps.googleusercontent.com"
            }
        } else {
            configManager.putConfString(
                "Social.Login.Google",
                "YOUR_SERVER_CLIENT_ID.apps.googleusercontent.com"
            )
            serverClientId = "YOUR_SERVER_CLIENT_ID.apps.googleusercontent.com"
        }
        Preconditions.checkNotEmpty(serverClientId)

        val googleIdTokenRequestOptions = BeginSignInRequest.GoogleIdTokenRequestOptions(
            true,
            serverClientId,
            null,
            // Only show accounts previously used to sign in.
            true,
            null,
            null,
            false
        )

        // The request pairs the password options built with true and the id-token options carrying
        // the resolved id.
        val signInRequest = BeginSignInRequest(
            passwordRequestOptions,
            googleIdTokenRequestOptions,
            null,
            false,
            0
        )
    }
}
