/*
 * Gson body with optional lists of SKU strings and brand strings.
 */
package api.request

import com.google.gson.annotations.SerializedName

data class SkuProductDTO(
    @SerializedName("sku") val sku: List<String>?,
    @SerializedName("brand") val brand: List<String>?,
)
