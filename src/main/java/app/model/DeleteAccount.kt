/*
 * Holds a token and its type, with a flag for whether account deletion succeeded.
 */
package app.model

data class DeleteAccount(
    val accessToken: String,
    val accessType: String,
    val success: Boolean
) : Model
