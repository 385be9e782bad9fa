package com.lanrevan.provin.quiz

import androidx.navigation.findNavController
import app.model.Question
import app.prefs.SessionStore
import app.quiz.MiniQuizView
import com.lanrevan.provin.R
import com.lanrevan.provin.addresses.AccountHarness
import com.lanrevan.provin.addresses.AccountHarness.find
import com.lanrevan.provin.app.AppHarness
import com.lanrevan.provin.presentation.ui.screen.onboarding.sub.QuestionLayout
import localization.Strings
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast

/** J39: the body quiz shows the served question, checks a choice was made, and posts the answers. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class QuizTest {

    @After
    fun tearDown() = stopKoin()

    @Test
    fun quizShowsTheServedQuestionChecksAChoiceAndPostsTheAnswers() {
        val activity = AppHarness.launchMain(R.id.selectLanguageFragment)
        activity.findNavController(R.id.root_view_container).navigate(R.id.quizFragment)
        assertTrue(AppHarness.settle { find<MiniQuizView>(activity.window.decorView)?.pagerAdapter?.items?.isNotEmpty() == true })
        val quiz = find<MiniQuizView>(activity.window.decorView)!!
        val questions = quiz.pagerAdapter.items.toList()
        assertTrue(AppHarness.settle { find<QuestionLayout>(quiz)?.title?.text == questions.first().title })

        // Next on a multiple-select page with nothing chosen
        val multiple = questions.filterIsInstance<Question.Element2.MultipleSelectElement>().first()
        quiz.onOptionSelected(multiple)
        assertEquals(Strings.localize("Please select an option."), ShadowToast.getTextOfLatestToast())

        val token = GlobalContext.get().get<SessionStore>().getToken()!!.accessToken
        assertFalse(AccountHarness.get("homepage", token).contains("Suggested supplements for you"))
        // Answering every question posts the answers (the results then open the collection screen, not in the build yet).
        for (question in questions) {
            when (question) {
                is Question.Element2.SingleSelectElement -> quiz.onAnswered(question, question.options.first())
                is Question.Element2.MultipleSelectElement -> {
                    quiz.onMultiSelected(question, question.options.first().apply { isSelected = true })
                    quiz.onOptionSelected(question)
                }
                else -> quiz.onTextEntered(question, "30")
            }
            AppHarness.settle(300)
        }
        assertTrue(AppHarness.settle { AccountHarness.get("homepage", token).contains("Suggested supplements for you") })
    }
}
