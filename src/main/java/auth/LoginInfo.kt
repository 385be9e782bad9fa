/*
 * Holds optional login credentials, and each field defaults to null.
 */
package auth

data class LoginInfo(
    val token: String? = null,
    val email: String? = null,
    val password: String? = null
)
