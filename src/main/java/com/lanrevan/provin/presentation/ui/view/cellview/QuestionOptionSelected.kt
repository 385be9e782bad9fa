/*
 * When invoked with a chosen option, passes its labels from OptionLabels to the holder's answer
 * listener, under the question id given at construction.
 */
package com.lanrevan.provin.presentation.ui.view.cellview

import cells.QuestionCellHolder
import options.OptionLabels
import questions.Question.QuestionId
import questions.Question.QuestionOption

class QuestionOptionSelected(
    private val cellHolder: QuestionCellHolder,
    private val questionOption: QuestionId,
) : (QuestionOption) -> Unit {

    override fun invoke(option: QuestionOption) {
        cellHolder.answerListener.onAnswer(questionOption, OptionLabels.labelsOf(option))
    }
}
