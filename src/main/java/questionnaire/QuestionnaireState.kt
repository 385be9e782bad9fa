package questionnaire

import app.model.Question

class QuestionnaireState {
    var currentQuestion: Question.Element2? = null
    val questions = ArrayList<Question.Element2>()
    val visibleQuestions = LinkedHashSet<Question.Element2>()
    val answers = LinkedHashMap<Question.Element2, List<Question.Option>>()
    val hiddenIds = ArrayList<Int>()

    /**
     * Gathers every id named in the shouldAsks of any option of a multiple- or single-select
     * question. Those questions stay out of visibleQuestions until an answer asks for them. Ids
     * are appended without clearing, so repeated calls add duplicates; only membership is read.
     */
    private fun collectHiddenIds() {
        hiddenIds.addAll(questions
            .filterIsInstance<Question.Element2.MultipleSelectElement>()
            .flatMap { it.options }
            .flatMap { it.shouldAsks }
        )
        hiddenIds.addAll(questions
            .filterIsInstance<Question.Element2.SingleSelectElement>()
            .flatMap { it.options }
            .flatMap { it.shouldAsks }
        )
    }

    fun putAnswer(question: Question.Element2, answer: List<Question.Option>) {
        answers[question] = answer
        currentQuestion = question

        // visibleQuestions is a LinkedHashSet, so re-adding questions that are already present
        // keeps their first position.
        visibleQuestions.addAll(
            questions.filter { question -> question.id !in hiddenIds }
        )

        // Skip and ask ids come from every stored answer, not only the one just put, so earlier
        // answers keep their effect.
        val skipQuestionIds = answers.values.flatMap { answer ->
            answer.flatMap { option ->
                option.skipQuestions
            }
        }
        val shouldAsksIds = answers.values.flatMap { answer ->
            answer.flatMap { option ->
                option.shouldAsks
            }
        }
        val remainingQuestions = visibleQuestions
            .filter { question ->
                question.id !in skipQuestionIds
            }
        visibleQuestions.clear()
        visibleQuestions.addAll(remainingQuestions)
        // This is -1 when the current question was just skipped, and the asked questions are then
        // inserted at the front. Example: visible [A, B, C] with current B gives index 1, and
        // asked X lands at 2, giving [A, B, X, C].
        val questionsByCurrentIndex = visibleQuestions.toList().indexOf(currentQuestion)
        val newVisibleQuestion = visibleQuestions.toMutableList()
        newVisibleQuestion.addAll(
            (questionsByCurrentIndex + 1),
            questions.filter { question -> question.id in shouldAsksIds }
        )
        // If an asked question was already visible, the set keeps its earlier position and drops
        // the copy.
        visibleQuestions.clear()
        visibleQuestions.addAll(newVisibleQuestion)
    }

    fun addQuestions(list: List<Question.Element2>) {
        this.questions.addAll(list)
        // Throws NoSuchElementException if both the stored questions and the list are empty.
        currentQuestion = this.questions.last()
        collectHiddenIds()
    }

    /**
     * The last option of answer is taken as the one just toggled. An empty answer throws. A
     * selected option is merged into the stored answer; an unselected one is removed, and the
     * questions it asked for are hidden.
     */
    fun changeAnswer(question: Question.Element2, answer: List<Question.Option>) {
        if (answer.last().isSelected) {
            var prevAnswer: List<Question.Option>? = answer
            if (answers.containsKey(question)) {
                prevAnswer = answers[question]?.toMutableList()
                prevAnswer?.addAll(answer)
                prevAnswer = prevAnswer?.toList()
            }
            answers.remove(question)
            prevAnswer?.let {
                putAnswer(question, it)
            }
        } else {
            var prevAnswer: List<Question.Option>? = null
            if (answers.containsKey(question)) {
                prevAnswer = answers[question]?.toMutableList()
                prevAnswer?.remove(answer.last())
                prevAnswer = prevAnswer?.toList()
            }
            answers.remove(question)
            collectHiddenIds()
            val remainingQuestions = visibleQuestions
                .filter { q -> q.id !in answer.last().shouldAsks }
            visibleQuestions.clear()
            visibleQuestions.addAll(remainingQuestions)
            // With no stored answer for the question, nothing is recomputed.
            prevAnswer?.let {
                putAnswer(question, it)
            }
        }
    }
}
