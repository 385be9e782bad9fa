package api.request

import serialization.JsonName

data class TokenDTO(
    @JsonName("token")
    val token: String,
)
