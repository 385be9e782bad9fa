/*
 * Runs Google sign-in in three steps that must happen in order: initOneTap builds a
 * GoogleSignInClient asking for an ID token for the configured server client id plus the email,
 * startSignIn records the callback and hands the client's sign-in intent to it, and
 * handleSignInResult turns the returned activity result into a LoginInfo carrying the ID token.
 * Calling startSignIn before initOneTap stores the callback but starts nothing.
 */
package app.login3

import android.util.Log
import androidx.activity.result.ActivityResult
import androidx.fragment.app.Fragment
import auth.AuthIntentCallback
import auth.AuthResult
import auth.LoginInfo
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.tasks.Task
import com.lanrevan.nzcodebase.extenstions.LogTags
import app.io.util.IoExtensionsKt.confString

class GoogleLoginHandler() : AuthResult.Failure() {

    /**
     * Null until initOneTap runs.
     */
    var oneTapClient: GoogleSignInClient? = null

    fun handleSignInResult(result: ActivityResult?) {
        // With no intent there is no account; the task then fails with the status as an ApiException.
        val task: Task<GoogleSignInAccount> = GoogleSignIn.getSignedInAccountFromIntent(result?.data)

        try {
            // getResult rethrows a failed task's ApiException, which is caught below; the callback
            // then hears nothing, and only the status code is logged.
            val account = task.getResult(ApiException::class.java)

            // Signed in successfully.
            callback?.onLogin(LoginInfo(account.idToken))
        } catch (e: ApiException) {
            Log.d(LogTags.tagOf(this), "signInResult:failed code=" + e.statusCode)
        }

    }

    fun initOneTap(fragment: Fragment) {
        val activity = fragment.requireActivity()

        // The placeholder is the default when the key has no value.
        val serverClientId = confString(
            "Social.Login.Google",
            "YOUR_SERVER_CLIENT_ID.apps.googleusercontent.com"
        )
        val options = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestIdToken(serverClientId)
            .requestEmail()
            .build()

        oneTapClient =
            GoogleSignIn.getClient(activity, options)

        Log.i(
            LogTags.tagOf(this),
            "initializeOneTapRequest: ${
                confString(
                    "Social.Login.Google",
                    "YOUR_SERVER_CLIENT_ID.apps.googleusercontent.com"
                )
            }"
        )
    }

    fun startSignIn(authIntentCallback: AuthIntentCallback) {
        callback = authIntentCallback
        oneTapClient?.run {
            authIntentCallback.handleIntent(signInIntent)
        }
    }

}
