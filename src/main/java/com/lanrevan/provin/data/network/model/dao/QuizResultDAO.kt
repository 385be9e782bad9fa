/*
 * Holds a quiz result read by Gson and maps it to QuizResult, passing a null userId through
 * unchanged.
 */
package com.lanrevan.provin.data.network.model.dao

import com.google.gson.annotations.SerializedName as b_2
import app.result.Mapper
import app.model.QuizResult

data class QuizResultDAO(
    @field:b_2("quiz_result_id") val quizResultId: Int,
    @field:b_2("user_id") val userId: Int?,
    @field:b_2("quiz_id") val quizId: Int
) : Mapper<QuizResult> {

    override fun map(): QuizResult = QuizResult(
        quizResultId, userId, quizId
    )
}
