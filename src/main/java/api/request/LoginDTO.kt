/*
 * Gson body with the email and password sent to log in.
 */
package api.request

import com.google.gson.annotations.SerializedName

data class LoginDTO(
    @SerializedName("email") val email: String,
    @SerializedName("password") val password: String,
)
