package com.lanrevan.provin.reminders

import app.icon.ResourceProvider
import app.icon.ResourceRepository
import com.lanrevan.provin.R
import com.lanrevan.provin.app.AppHarness
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import app.model.Question
import com.lanrevan.provin.presentation.ui.screen.quiz.QuizViewModel

/** J39 (view model; the quiz screen is not in the build): answering every visible question posts the answers. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class QuizTest {

    @Before
    fun freshResources() {
        ResourceProvider._instance = null
        ResourceRepository.instance = null
    }

    @After
    fun tearDown() = stopKoin()

    @Test
    fun answeringTheLastQuestionPostsTheAnswers() {
        AppHarness.launchMain(R.id.selectLanguageFragment)
        Session.login("quiz@example.com")
        val quiz = GlobalContext.get().get<QuizViewModel>()
        assertTrue(AppHarness.settle { quiz.questions.value?.isNotEmpty() == true })
        while (quiz.score.value == null) {
            val question = quiz.questions.value!!.first { it.id !in answered }
            answered += question.id
            val option = when (question) {
                is Question.Element2.SingleSelectElement -> question.options.first()
                is Question.Element2.MultipleSelectElement -> question.options.first()
                else -> Question.Option(30, null, "30", emptyList(), emptyList(), null)
            }
            quiz.selectAnswer(question, listOf(option))
            quiz.sendAnswers()
            AppHarness.settle(3000) { quiz.score.value != null }
        }
        assertTrue(quiz.score.value!! > 0)
    }

    private val answered = mutableListOf<Int>()
}
