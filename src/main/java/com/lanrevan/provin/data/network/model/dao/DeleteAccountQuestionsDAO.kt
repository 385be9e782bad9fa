/*
 * Turns Gson-parsed delete-account questions into the app model through nested map() calls: the
 * top level maps each question, and each question maps its own answers. List order is kept at
 * every level.
 */
package com.lanrevan.provin.data.network.model.dao

import com.google.gson.annotations.SerializedName as b_2
import app.result.Mapper

data class DeleteAccountQuestionsDAO(
    @b_2("questions") val questions: List<ItemDAO>
) : Mapper<app.model.DeleteAccountQuestions> {
    override fun map(): app.model.DeleteAccountQuestions =
        app.model.DeleteAccountQuestions(
            questions.map { it.map() }
        )

    /**
     * The JSON key "answers" fills the field named answer. map() passes id, name, title and the
     * mapped answers to DeleteQuestion by position, so their order must match that constructor.
     */
    data class ItemDAO(
        @b_2("id") val id: Int,
        @b_2("name") val name: String,
        @b_2("title") val title: String,
        @b_2("answers") val answer: List<AnswerDAO>
    ) : Mapper<app.model.DeleteAccountQuestions.DeleteQuestion> {

        data class AnswerDAO(
            @b_2("id") val id: Int,
            @b_2("title") val title: String
        ) : Mapper<app.model.DeleteAccountQuestions.DeleteQuestion.DeleteAnswer> {
            override fun map(): app.model.DeleteAccountQuestions.DeleteQuestion.DeleteAnswer =
                app.model.DeleteAccountQuestions.DeleteQuestion.DeleteAnswer(
                    id,
                    title
                )

        }

        override fun map(): app.model.DeleteAccountQuestions.DeleteQuestion =
            app.model.DeleteAccountQuestions.DeleteQuestion(
                id,
                name,
                title,
                answer.map { it.map() }
            )

    }
}
