/*
 * Gson body listing SKU ids under the key skus.
 */
package api.request

import com.google.gson.annotations.SerializedName

data class SkuItemDTO(
    @SerializedName("skus") val skus: List<Int>,
)
