/*
 * Three small callbacks that hand a choice or text question page's answer to its QuestionLayout.
 * Each one holds its layout and element from construction and reads nothing from the clicked view.
 */
package cells

import android.view.View
import app.model.Question
import com.lanrevan.provin.presentation.ui.screen.onboarding.sub.QuestionLayout

/** Next on a choice page: a multiple-select question goes on with its saved answers, a single-select one with its selected option. */
class ActionClickListener(
    private val quizLayout: QuestionLayout.MultiChoiceQuestionLayout,
    private val element: Question.Element2,
    private val index: Int
) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (element) {
            is Question.Element2.MultipleSelectElement -> quizLayout.onNextMultiClickListener(element)
            is Question.Element2.SingleSelectElement -> element.options.firstOrNull { it.isSelected }
                ?.let { quizLayout.onNextSingleClickListener(element, it) }
            else -> {}
        }
    }
}

/** A tapped single-select option, posted so the selection shows before the page moves on. */
class OptionRunnable(
    private val quizLayout: QuestionLayout.MultiChoiceQuestionLayout,
    private val element: Question.Element2,
    private val option: Question.Option
) : Runnable {
    override fun run() {
        // The cast throws ClassCastException unless element is a SingleSelectElement, so only
        // single-select pages may post this.
        quizLayout.onNextSingleClickListener(element as Question.Element2.SingleSelectElement, option)
    }
}

/** Next on a text page sends the written answer. */
class TextNextClick(
    private val quizLayout: QuestionLayout.TextQuestionLayout,
    private val question: Question.Element2
) : View.OnClickListener {
    override fun onClick(v: View?) = quizLayout.send(question)
}
