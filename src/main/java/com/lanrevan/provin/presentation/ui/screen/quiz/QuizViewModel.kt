/*
 * Loads a quiz from the repository when the view model is created, hands its elements to the
 * questionnaire state and publishes them through LiveData for the screen. Answers are changed
 * through the questionnaire state. Each submit step either refreshes the visible questions or,
 * when the current question is the last visible one, posts the collected answers with the stored
 * quiz id and publishes the returned result id as score.
 */
package com.lanrevan.provin.presentation.ui.screen.quiz

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.model.Question
import app.model.QuizResult
import app.prefs.SessionStore
import app.result.ApiResult
import app.ui.state.StateNavigationViewModel
import app.ui.state.UiState
import com.lanrevan.provin.data.network.repository.QuizRepository
import questionnaire.QuestionnaireState
import kotlinx.coroutines.launch

class QuizViewModel(
    private val quizRepository: QuizRepository,
    private val settingRepository: SessionStore,
    val quizManager: QuestionnaireState
) : StateNavigationViewModel() {
    val questions = MutableLiveData<List<Question.Element2>>()
    val score = MutableLiveData<Int>()
    val selectedCount = MutableLiveData<Int>()

    /**
     * Set only by a successful load; while it is null, submitting on the last question sends
     * nothing.
     */
    private var questionId: Int? = null

    init {
        requestQuestion()
    }

    fun requestQuestion() {
        viewModelScope.launch {
            setUiState(UiState.Loading)
            when (val questionResponse = quizRepository.quiz()) {
                is ApiResult.Success -> {
                    questionId = questionResponse.model.id
                    val questionList = questionResponse.model.elements.toMutableList()

                    // With a private token in the session, the first element is dropped before the
                    // questions are handed over, so five elements become four.
                    if (settingRepository.hasPrivateToken()) {
                        quizManager.addQuestions(questionList.drop(1))
                    } else {
                        quizManager.addQuestions(questionList)
                    }
                    questions.value = quizManager.questions
                    setUiState(UiState.Data)
                }

                is ApiResult.NetworkError -> setUiState(UiState.NetworkError)
                else -> setUiState(UiState.NetworkError)
            }
        }
    }

    fun submitAnswers() {
        val visibleQuestions = quizManager.visibleQuestions
        // With three visible questions and the current one at index 2, nextElement is 3 and the
        // answers are submitted. If the current question is not visible, indexOf gives -1, so only
        // an empty list submits.
        val nextElement = visibleQuestions.indexOf(quizManager.currentQuestion) + 1

        // No visible question left after the current one: submit the collected answers
        if (visibleQuestions.size <= nextElement) {
            questionId?.let { id ->
                viewModelScope.launch {
                    when (val submitQuestionResponse = quizRepository.answer(id, quizManager.answers)) {
                        is ApiResult.Success -> score.value = (submitQuestionResponse.model as QuizResult).quizResultId
                        is ApiResult.NetworkError -> setUiState(UiState.NetworkError)
                        else -> {}
                    }
                }
            }
        } else {
            questions.value = quizManager.visibleQuestions.toList()
        }
    }

    fun selectAnswer(question: Question.Element2, list: List<Question.Option>) {
        quizManager.changeAnswer(question, list)
        // Holds the number of visible questions after the change, not the number of selected
        // options.
        selectedCount.value = quizManager.visibleQuestions.toList().count()
    }
}
