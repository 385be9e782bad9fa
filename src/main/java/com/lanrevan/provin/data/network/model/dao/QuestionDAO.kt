/*
 * Holds a question set deserialized by Gson and turns it into app model objects through
 * Mapper.map. QuestionDAO.map maps each ItemDAO in list order. Each ItemDAO picks an Element2
 * subtype from its type string, and only the select types also map their OptionDAO list. Nested
 * image objects are reduced to their url, so a missing image gives a null url.
 */
package com.lanrevan.provin.data.network.model.dao

import com.google.gson.annotations.SerializedName as b_2
import app.result.Mapper
import app.model.Question
import app.model.Question.Element2
import app.model.Question.Element2.DateElement
import app.model.Question.Element2.MultipleSelectElement
import app.model.Question.Element2.NumberElement
import app.model.Question.Element2.SingleSelectElement
import app.model.Question.Element2.TextElement
import app.model.Question.Element2.UnknownElement
import app.model.Question.Option

class QuestionDAO(
    @field:b_2("id") val id: Int,
    @field:b_2("questions") val questions: List<ItemDAO>
) : Mapper<Question> {

     /**
      * Keeps the order of questions; an empty list gives a Question with no elements.
      */
     override fun map(): Question = Question(
        id,
        questions.map { it.map() }
    )

    /**
     * The nullable fields are passed to every element type as they are, so absent JSON values
     * reach the model as null.
     */
    data class ItemDAO(
        @field:b_2("id") val id: Int,
        @field:b_2("name") val name: String,
        @field:b_2("title") val title: String,
        @field:b_2("type") val type: String,
        @field:b_2("image") val image: ImageDAO?,
        @field:b_2("description") val description: String?,
        @field:b_2("color") val color: String?,
        @field:b_2("unit") val unit: String?,
        @field:b_2("options") val options: List<OptionDAO>,
        @field:b_2("selectionLimit") val selectionLimit: Int?,
        @field:b_2("miniquiz_selectionlimit") val miniQuizSelectionLimit: Int?,
        @field:b_2("is_mini_quiz") val isMiniQuiz: Boolean?
    ) : Mapper<Element2> {
        // The type match is exact and case-sensitive, so "Number" or any other string falls to
        // UnknownElement. UnknownElement keeps the shared fields but drops unit and options.
        // Arguments are positional and their order differs by type: NumberElement and the select
        // elements put isMiniQuiz last, while DateElement, TextElement and UnknownElement put it
        // second, so check each constructor when adding a field.
        override fun map(): Element2 = when (type) {
            "number" -> NumberElement(
                id,
                name,
                title,
                unit,
                color,
                image?.url,
                description,
                selectionLimit,
                miniQuizSelectionLimit,
                isMiniQuiz,
            )

            "date" -> DateElement(
                id,
                isMiniQuiz,
                selectionLimit,
                miniQuizSelectionLimit,
                name,
                title,
                color,
                image?.url,
                description,
            )
            "text" -> TextElement(
                id,
                isMiniQuiz,
                selectionLimit,
                miniQuizSelectionLimit,
                name,
                title,
                color,
                image?.url,
                description,
            )
            "multipleSelect" -> MultipleSelectElement(
                id,
                name,
                title,
                color,
                image?.url,
                description,
                selectionLimit,
                miniQuizSelectionLimit,
                isMiniQuiz,
                options.map { it.map() }
            )
            "singleSelect" -> SingleSelectElement(
                id,
                name,
                title,
                color,
                image?.url,
                description,
                selectionLimit,
                miniQuizSelectionLimit,
                isMiniQuiz,
                options.map { it.map() }
            )

            else -> UnknownElement(
                id,
                isMiniQuiz,
                selectionLimit,
                miniQuizSelectionLimit,
                name,
                title,
                color,
                image?.url,
                description,
            )
        }
    }


    /**
     * Here image is a plain string, while icon is a nested object that map reduces to its url. The
     * skips and should_asks id lists are passed through unchanged.
     */
    data class OptionDAO(
        @field:b_2("id") val id: Int,
        @field:b_2("image") val image: String?,
        @field:b_2("title") val title: String,
        @field:b_2("skips") val skipQuestions: List<Int>,
        @field:b_2("should_asks") val shouldAsks: List<Int>,
        @field:b_2("icon") val icon: ImageDAO?
    ) : Mapper<Option> {

        override fun map(): Option = Option(
            id,
            image,
            title,
            skipQuestions,
            shouldAsks,
            icon?.url
        )
    }
}
