/*
 * Extends AuthCallback so that an implementer also handles an incoming Intent.
 */
package auth

import android.content.Intent

interface AuthIntentCallback: AuthCallback {
    fun handleIntent(intent: Intent)
}
