/*
 * Receives authentication outcomes, either a possibly null token or full login details.
 */
package auth

interface AuthCallback {
    fun onToken(token: String?)
    fun onLogin(info: LoginInfo)
}
