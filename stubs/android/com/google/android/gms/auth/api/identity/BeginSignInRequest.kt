/* Plain stand-in for Google Identity's One Tap sign-in request (Play services are not available here): it only holds its options. */
package com.google.android.gms.auth.api.identity

class BeginSignInRequest(
    val passwordRequestOptions: PasswordRequestOptions,
    val googleIdTokenRequestOptions: GoogleIdTokenRequestOptions,
    val sessionId: String?,
    val isAutoSelectEnabled: Boolean,
    val theme: Int,
) {
    class PasswordRequestOptions(val isSupported: Boolean)

    class GoogleIdTokenRequestOptions(
        val isSupported: Boolean,
        val serverClientId: String?,
        val nonce: String?,
        val filterByAuthorizedAccounts: Boolean,
        val linkedServiceId: String?,
        val idTokenDepositionScopes: List<String>?,
        val requestVerifiedPhoneNumber: Boolean,
    )
}
