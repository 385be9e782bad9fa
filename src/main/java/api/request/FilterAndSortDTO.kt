/*
 * Gson body for a product listing query: optional filters, an optional sort made of a key and an
 * integer value, and optional search text.
 */
package api.request

import com.google.gson.annotations.SerializedName
import com.lanrevan.provin.core.entity.FilterAndSort

data class FilterAndSortDTO(
    @SerializedName("filters") val filters: List<FilterAndSort.Filter>?,
    @SerializedName("sort") val sort: Sort?,
    @SerializedName("search") val search: String?,
) {
    data class Sort(
        @SerializedName("key") val key: String?,
        @SerializedName("value") val value: Int,
    )
}
