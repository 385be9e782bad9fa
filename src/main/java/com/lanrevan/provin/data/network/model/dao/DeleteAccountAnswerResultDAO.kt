/*
 * Maps a response holding result_id and a nullable user_id into DeleteAccountAnswerResult. Both
 * values are copied unchanged, and a null userId stays null.
 */
package com.lanrevan.provin.data.network.model.dao

import app.model.DeleteAccountAnswerResult
import app.result.Mapper
import com.google.gson.annotations.SerializedName

data class DeleteAccountAnswerResultDAO(@SerializedName("result_id") val resultId: Int,
                                        @SerializedName("user_id") val userId: Int?) :Mapper<DeleteAccountAnswerResult> {
    override fun map(): DeleteAccountAnswerResult = DeleteAccountAnswerResult(resultId = resultId,
        userId = userId)
}
