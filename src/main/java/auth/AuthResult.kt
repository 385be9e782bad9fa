/*
 * Groups auth outcomes into success, failure and cancelled subtypes, each carrying a lateinit
 * callback.
 */
package auth

sealed class AuthResult {

    lateinit var callback: AuthCallback

    abstract class Success: AuthResult()

    abstract class Failure: AuthResult()

    abstract class Cancelled: AuthResult()
}
