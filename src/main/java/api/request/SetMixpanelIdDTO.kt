/*
 * Gson body carrying a Mixpanel id string under the key id.
 */
package api.request

import com.google.gson.annotations.SerializedName

data class SetMixpanelIdDTO(
    @SerializedName("id") val id: String,
)
