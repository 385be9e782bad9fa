/*
 * Gson body with the email and name of a guest user.
 */
package api.request

import com.google.gson.annotations.SerializedName

data class GuestDTO(
    @SerializedName("email") val email: String,
    @SerializedName("name") val name: String,
)
