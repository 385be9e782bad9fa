/*
 * Facebook login callback that hands a successful login's access token to the login service's
 * current callback as LoginInfo, and an error's message to its onToken.
 */
package app.login3

import android.util.Log
import androidx.activity.result.ActivityResult
import auth.LoginInfo
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.lanrevan.nzcodebase.extenstions.LogTags
import com.lanrevan.provin.presentation.ui.common.loginmanager.service.FacebookLoginService
import facebooklogin.FacebookLoginResult

class FacebookLoginCallback(
    private val loginManager: FacebookLoginService
) : FacebookCallback<FacebookLoginResult> {

    private val activityResult: ActivityResult? = null

    /**
     * If the service has no callback set, the safe call skips delivery and only the log runs.
     */
    override fun onSuccess(result: FacebookLoginResult) {
        loginManager.callback?.onLogin(LoginInfo(result.accessToken.token))
        Log.i(LogTags.tagOf(this), "FacebookLogSuccess: $result")
    }

    override fun onCancel() {}

    override fun onError(error: FacebookException) {
        loginManager.callback?.onToken(error.message)
        Log.i(LogTags.tagOf(this), "FacebookLogFailed: $activityResult")
    }

}
