/*
 * Gson body with one boolean flag under the key mobile.
 */
package api.request

import com.google.gson.annotations.SerializedName

data class NotifyMeDTO(
    @SerializedName("mobile") val mobile: Boolean,
)
