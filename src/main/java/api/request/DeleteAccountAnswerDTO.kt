/*
 * Gson request body sending a list of id/answer integer pairs plus an optional free-text
 * description.
 */
package api.request

import com.google.gson.annotations.SerializedName as JsonName

data class DeleteAccountAnswerDTO(
    @JsonName("answers")
    val answers: List<ItemDTO>,
    @JsonName("description")
    val description: String?,
) {
    data class ItemDTO(
        @JsonName("id")
        val id: Int,
        @JsonName("answer")
        val answer: Int,
    )
}
