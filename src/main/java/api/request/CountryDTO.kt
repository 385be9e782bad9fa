/*
 * Gson request body holding one search string under the countrySearch key.
 */
package api.request

import com.google.gson.annotations.SerializedName as JsonName

data class CountryDTO(
    @JsonName("countrySearch")
    val countrySearch: String,
)
