/*
 * Gson request body carrying an email, a phone number and a message.
 */
package api.request

import com.google.gson.annotations.SerializedName as JsonName

data class ContactUsDTO(
    @JsonName("email")
    val email: String,
    @JsonName("phone")
    val phone: String,
    @JsonName("message")
    val message: String,
)
