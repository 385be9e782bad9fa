package api.request

import serialization.JsonName

/**
 * Only the search text is sent, under a camelCase key.
 */
data class CountryDTO(
    @JsonName("countrySearch")
    val countrySearch: String,
)
