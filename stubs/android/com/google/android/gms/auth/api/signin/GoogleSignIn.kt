/* Plain stand-in for Google Sign-In (Play services are not available here): only the members the app calls. */
package com.google.android.gms.auth.api.signin

import android.app.Activity
import android.content.Intent
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.tasks.Task

/**
 * Signs in at once as [email]: the sign-in intent carries it back, and the account's id token is
 * "standin-google-<email>". A result without it fails as cancelled (status 12501).
 */
object GoogleSignIn {
    private const val EXTRA_EMAIL = "standin.email"

    @JvmStatic var email = "user@example.com"

    @JvmStatic fun getClient(activity: Activity, options: GoogleSignInOptions) =
        GoogleSignInClient(Intent().putExtra(EXTRA_EMAIL, email))

    @JvmStatic fun getSignedInAccountFromIntent(data: Intent?): Task<GoogleSignInAccount> {
        val signedIn = data?.getStringExtra(EXTRA_EMAIL)
            ?: return Task(null, ApiException(12501))
        return Task(GoogleSignInAccount("standin-google-$signedIn"), null)
    }
}

class GoogleSignInClient(val signInIntent: Intent) {
    /**
     * Does nothing here, while the real signOut() signs out and returns a Task.
     */
    fun signOut() {}
}

class GoogleSignInAccount(val idToken: String?)

class GoogleSignInOptions private constructor() {
    class Builder(options: GoogleSignInOptions) {
        /**
         * Ignored here, while the real builder records these requests.
         */
        fun requestIdToken(serverClientId: String) = this
        fun requestEmail() = this
        fun build() = GoogleSignInOptions()
    }

    companion object {
        @JvmField val DEFAULT_SIGN_IN = GoogleSignInOptions()
    }
}
