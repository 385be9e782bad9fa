/*
 * Gson body carrying a phone number under the key phone.
 */
package api.request

import com.google.gson.annotations.SerializedName

data class SetPhoneDTO(
    @SerializedName("phone") val phone: String,
)
