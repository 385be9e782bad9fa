/*
 * Gson body with the old and new passwords under snake_case keys.
 */
package api.request

import com.google.gson.annotations.SerializedName

data class SetPasswordDTO(
    @SerializedName("old_password") val oldPassword: String,
    @SerializedName("new_password") val newPassword: String,
)
