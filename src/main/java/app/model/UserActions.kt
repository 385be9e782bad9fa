/*
 * Holds a user together with a token and an SMS status string.
 */
package app.model

data class UserActions(
    val user: User,
    val token: String,
    val isActiveSms: String
): Model
