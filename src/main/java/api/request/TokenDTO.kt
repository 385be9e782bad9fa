/*
 * Gson request body wrapping one token string under the token key.
 */
package api.request

import com.google.gson.annotations.SerializedName as JsonName

data class TokenDTO(
    @JsonName("token")
    val token: String,
)
