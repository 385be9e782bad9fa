/*
 * Loads the quiz, keeps its mini-quiz questions in the shared QuestionnaireState and publishes
 * them to the fragment through LiveData. The fragment's listeners call saveAnswer and sendAnswers
 * and read quizManager directly. Answering the last visible question signals finish, marks
 * onboarding shown and submits all answers in the background.
 */
package com.lanrevan.provin.presentation.ui.screen.onboarding

import androidx.lifecycle.viewModelScope
import androidx.lifecycle.MutableLiveData
import com.lanrevan.provin.data.network.repository.QuizRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.onboarding.ActionOnBoardingFragmentToNavigationMain
import app.model.Question
import app.prefs.SessionStore
import questionnaire.QuestionnaireState
import app.result.ApiResult
import app.ui.state.StateNavigationViewModel
import app.ui.state.UiState

class OnBoardingViewModel(
    private val quizRepository: QuizRepository,
    private val settingRepository: SessionStore,
    val quizManager: QuestionnaireState
) : StateNavigationViewModel() {

    /**
     * Stays null until a load succeeds; until then sendAnswers cannot finish.
     */
    private var quizId: Int? = null

    val questionsLiveData = MutableLiveData<List<Question.Element2>>()
    val progressLiveData = MutableLiveData<Int>()
    val finishLiveData = MutableLiveData<Any?>()

    /**
     * Loading starts as soon as the view model is created; onRetry calls requestQuestion again.
     */
    init {
        requestQuestion()
    }

    fun requestQuestion() {
        viewModelScope.launch {
            setUiState(UiState.Loading)
            // Every non-success result, not just network failures, shows the network error state.
            when (val result = quizRepository.quiz()) {
                is ApiResult.Success -> {
                    quizId = result.model.id
                    // Text elements are dropped, and isMiniQuiz must be exactly true, so null
                    // excludes a question.
                    val questions = result.model.elements
                        .filter { question -> question !is Question.Element2.TextElement }
                        .filter { question -> question.isMiniQuiz == true }
                    // With no mini-quiz questions it navigates straight to the main screen, and
                    // the UI state is left at Loading.
                    if (questions.isEmpty()) {
                        navigateTo(ActionOnBoardingFragmentToNavigationMain(null, null))
                    } else {
                        quizManager.addQuestions(questions)
                        // The published list is the manager's question list, not the filtered one.
                        questionsLiveData.setValue(quizManager.questions)
                        setUiState(UiState.Data)
                    }
                }

                is ApiResult.NetworkError -> setUiState(UiState.NetworkError)

                else -> setUiState(UiState.NetworkError)
            }
        }
    }

    fun sendAnswers() {
        val questions = quizManager.visibleQuestions
        val index = questions.indexOf(quizManager.currentQuestion)
        // The last visible question was answered: finish and submit the answers
        if (questions.size <= index + 1) {
            quizId?.let { id ->
                finishLiveData.setValue(Any())
                settingRepository.setOnBoardingShown()
                viewModelScope.launch(Dispatchers.IO) {
                    val answers = quizManager.answers
                    val result = quizRepository.answer(id = id, answerMap = answers)
                    if (result is ApiResult.NetworkError) {
                        setUiState(UiState.NetworkError)
                    }
                }
            }
        } else {
            // Posting a fresh copy makes the fragment recompute its start index and advance the
            // pager.
            questionsLiveData.setValue(questions.toList())
        }
    }

    /**
     * After changing the answer, progress is set to the number of currently visible questions.
     */
    fun saveAnswer(question: Question.Element2, options: List<Question.Option>) {
        quizManager.changeAnswer(question, options)
        progressLiveData.setValue(quizManager.visibleQuestions.toList().size)
    }
}
