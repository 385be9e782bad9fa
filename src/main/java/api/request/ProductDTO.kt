/*
 * Gson body listing product ids under the key products.
 */
package api.request

import com.google.gson.annotations.SerializedName

data class ProductDTO(
    @SerializedName("products") val products: List<Int>,
)
