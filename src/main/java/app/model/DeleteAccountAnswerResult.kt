/*
 * Links a deletion answer result id to an optional user id.
 */
package app.model

data class DeleteAccountAnswerResult(
    val resultId: Int,
    val userId: Int?
) : Model
