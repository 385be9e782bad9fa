package api.request

import serialization.JsonName

/**
 * A single name string is sent under the name key.
 */
data class FavoriteDTO(
    @JsonName("name")
    val name: String,
)
