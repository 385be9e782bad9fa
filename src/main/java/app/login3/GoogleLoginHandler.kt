package app.login3

import android.util.Log
import androidx.activity.result.ActivityResult
import androidx.fragment.app.Fragment
import androidx.lifecycle.f_2
import app.ui.text.TextStyles
import auth.AuthIntentCallback
import auth.AuthResult
import auth.LoginInfo
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.Scope
import com.google.android.gms.common.api.Status
import com.google.android.gms.common.internal.k_2
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.lanrevan.nzcodebase.extenstions.LogTags
import app.io.util.confString
import io.sentry.android.core.c1
import signin.OneTapClient
import signin.OneTapResult
import signinutils.GoogleSignInUtils

class GoogleLoginHandler() : AuthResult.Failure() {

    private var oneTapClient: OneTapClient? = null

    /**
     * A missing result or intent is treated as a failed sign-in. Success reaches the callback;
     * failures are only logged.
     */
    fun handleSignInResult(result: ActivityResult?) {
        val intent = result?.data

        // only reads the logger; the value is unused
        GoogleSignInUtils.logger

        // With no intent there is no account, and the result carries Status.o.
        val apiResult: OneTapResult = if (intent == null) {
            OneTapResult(
                null,
                Status.o
            )
        } else {
            val status = intent.getParcelableExtra<Status>("googleSignInStatus")
            val googleSignInAccount: GoogleSignInAccount? =
                intent.getParcelableExtra("googleSignInAccount")

            // Without an account, the intent's own status is kept when present.
            if (googleSignInAccount == null) {
                OneTapResult(
                    null,
                    status ?: Status.o
                )
            } else {
                // When an account is present, Status.m is used regardless of the status extra.
                OneTapResult(googleSignInAccount, Status.m)
            }
        }

        val status = apiResult.status
        val account: GoogleSignInAccount? = apiResult.account

        // The status check must pass and an account must exist; otherwise the task fails with an
        // exception built from the status.
        val task: Task<GoogleSignInAccount> = if (!status.y() || account == null) {
            Tasks.forException(f_2.f(status))
        } else {
            Tasks.forResult(account)
        }

        try {
            // getResult rethrows a failure as ApiException, which the catch logs with its status
            // code; the callback is not told.
            val account = task.getResult(ApiException::class.java)

            // Signed in successfully.
            callback?.onLogin(LoginInfo(account.c))
        } catch (e: ApiException) {
            c1.d(LogTags(this), "signInResult:failed code=" + e.statusCode)
        }

    }

    /**
     * Must run before startSignIn, which does nothing beyond storing the callback while
     * oneTapClient is null.
     */
    fun initOneTap(fragment: Fragment) {
        val activity = fragment.requireActivity()

        val signInOptions = GoogleSignInOptions.s
        HashSet<Scope>()
        HashMap<Int, Any>()
        k_2.h(signInOptions)
        val scopes = HashSet<Scope>(signInOptions.b)
        val requestServerAuthCode = signInOptions.l
        val forceRefreshToken = signInOptions.m
        val account = signInOptions.c
        val hostedDomain = signInOptions.o
        val extensions = GoogleSignInOptions.z(signInOptions.p)
        val logSessionId = signInOptions.q
        val serverClientId = confString(
            "Social.Login.Google",
            "YOUR_SERVER_CLIENT_ID.apps.googleusercontent.com"
        )
        k_2.e(serverClientId)
        val existingServerClientId = signInOptions.n
        // Fails only when the base options already hold a different server client ID.
        k_2.a(
            "two different server client ids provided",
            existingServerClientId == null || existingServerClientId == serverClientId
        )
        scopes.add(GoogleSignInOptions.t)
        if (scopes.contains(GoogleSignInOptions.w)) {
            val scopeToRemove = GoogleSignInOptions.v
            if (scopes.contains(scopeToRemove)) {
                scopes.remove(scopeToRemove)
            }
        }
        // scopes already holds t here, so u is always added.
        if (account == null || !scopes.isEmpty()) {
            scopes.add(GoogleSignInOptions.u)
        }

        // The resolved serverClientId replaces any ID on the base options.
        val options = GoogleSignInOptions(
            3,
            ArrayList<Scope>(scopes),
            account,
            true,
            requestServerAuthCode,
            forceRefreshToken,
            serverClientId,
            hostedDomain,
            extensions,
            logSessionId
        )

        oneTapClient =
            OneTapClient(activity, options)

        Log.i(
            LogTags(this),
            "initializeOneTapRequest: ${
                confString(
                    "Social.Login.Google",
                    "YOUR_SERVER_CLIENT_ID.apps.googleusercontent.com"
                )
            }"
        )
    }

    fun startSignIn(authIntentCallback: AuthIntentCallback) {
        // Replaces any earlier callback, even when no client has been initialized.
        callback = authIntentCallback
        oneTapClient?.run {
            val signInMode = this.signInMode()
            // a sign-in mode of 0 is invalid
            if (signInMode == 0) {
                throw NullPointerException()
            }
            val apiOptions = this.options
            val clientContext = this.context
            authIntentCallback.handleIntent(
                when (signInMode - 1) {
                    2 -> {
                        // Every branch casts the options to GoogleSignInOptions and throws
                        // ClassCastException for any other type.
                        val signInOptions = apiOptions as GoogleSignInOptions
                        GoogleSignInUtils.logger.log("getFallbackSignInIntent()")
                        GoogleSignInUtils.createSignInIntent(
                            clientContext,
                            signInOptions,
                        ).apply {
                            action = "com.google.android.gms.auth.APPAUTH_SIGN_IN"
                        }
                    }

                    3 -> {
                        GoogleSignInUtils.createSignInIntent(
                            clientContext,
                            apiOptions as GoogleSignInOptions,
                        )
                    }

                    else -> {
                        val signInOptions = apiOptions as GoogleSignInOptions
                        GoogleSignInUtils.logger.log("getNoImplementationSignInIntent()")
                        GoogleSignInUtils.createSignInIntent(
                            clientContext,
                            signInOptions,
                        ).apply {
                            action = "com.google.android.gms.auth.NO_IMPL"
                        }
                    }
                }
            )
        }
    }

}
