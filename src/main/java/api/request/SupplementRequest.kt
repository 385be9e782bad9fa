/*
 * Gson body with one flag saying whether a supplement was taken.
 */
package api.request

import com.google.gson.annotations.SerializedName

data class SupplementRequest(
    @SerializedName("taken") val taken: Boolean,
)
