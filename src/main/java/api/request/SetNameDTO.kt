/*
 * Gson body carrying a name string under the key name.
 */
package api.request

import com.google.gson.annotations.SerializedName

data class SetNameDTO(
    @SerializedName("name") val name: String,
)
