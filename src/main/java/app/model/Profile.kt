/*
 * User profile data; phone is the only nullable field, and boolean flags mark password, alias and
 * picture.
 */
package app.model

data class Profile(
    val id: Int,
    val name: String,
    val email: String,
    val phone: String?,
    val hasPassword: Boolean,
    val hasAlias: Boolean,
    val profilePicture: String,
    val hasProfilePicture: Boolean,
    val location: String
) : Model
