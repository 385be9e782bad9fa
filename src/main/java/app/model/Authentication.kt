/*
 * Bundles a token with an optional profile, fresh id and new-user flag.
 */
package app.model

data class Authentication(
    val token: Token,
    val profile: Profile?,
    val freshId: String?,
    val isNewUser: Boolean?
) : Model
