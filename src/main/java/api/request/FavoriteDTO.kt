/*
 * Gson request body holding a single name string under the name key.
 */
package api.request

import com.google.gson.annotations.SerializedName as JsonName

data class FavoriteDTO(
    @JsonName("name")
    val name: String,
)
