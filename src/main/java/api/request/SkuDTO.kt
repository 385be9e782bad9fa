/*
 * Gson body listing SKU ids under the key ids.
 */
package api.request

import com.google.gson.annotations.SerializedName

data class SkuDTO(
    @SerializedName("ids") val ids: List<Int>,
)
