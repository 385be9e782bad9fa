/*
 * Gson body carrying one term string under the key term.
 */
package api.request

import com.google.gson.annotations.SerializedName

data class SetHistoryDTO(
    @SerializedName("term") val term: String,
)
