/*
 * Gson body naming one SKU id under the key sku.
 */
package api.request

import com.google.gson.annotations.SerializedName

data class SkuFavoriteDTO(
    @SerializedName("sku") val sku: Int,
)
