/*
 * Gson body carrying the search term under the key term.
 */
package api.request

import com.google.gson.annotations.SerializedName

data class SearchDTO(
    @SerializedName("term") val term: String,
)
