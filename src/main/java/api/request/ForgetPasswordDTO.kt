/*
 * Gson body carrying the email for a forgotten-password request.
 */
package api.request

import com.google.gson.annotations.SerializedName

data class ForgetPasswordDTO(
    @SerializedName("email") val email: String,
)
