/*
 * Defines the contract each social sign-in service implements: create its button for a fragment,
 * start a login, clear its state.
 */
package social

import androidx.fragment.app.Fragment
import auth.AuthCallback

object SocialLogin {

    /**
     * A social sign-in service: bound to a fragment, then asked to log in; the result reaches
     * [callback].
     */
    abstract class ISocialService {
        var callback: AuthCallback? = null

        abstract fun createLoginButton(fragment: Fragment)
        abstract fun login(authCallback: AuthCallback)
        abstract fun clearState()
    }
}
