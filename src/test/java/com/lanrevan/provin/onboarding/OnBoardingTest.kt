package com.lanrevan.provin.onboarding

import androidx.navigation.findNavController
import app.model.Question
import app.onboarding.MiniQuizView
import com.lanrevan.provin.presentation.ui.screen.onboarding.sub.QuestionLayout
import com.lanrevan.provin.R
import app.prefs.SessionStore
import com.lanrevan.provin.addresses.AccountHarness
import com.lanrevan.provin.addresses.AccountHarness.find
import com.lanrevan.provin.app.AppHarness
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import localization.Strings
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast

/** J3: the onboarding mini-quiz shows the served question, checks a choice was made and posts the answers. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class OnBoardingTest {

    @After
    fun tearDown() = stopKoin()

    @Test
    fun miniQuizShowsTheServedQuestionAndChecksAChoiceWasMade() {
        val activity = AppHarness.launchMain(R.id.selectLanguageFragment)
        activity.findNavController(R.id.root_view_container).navigate(R.id.startOnboardViewFragment)
        assertTrue(AppHarness.settle { find<MiniQuizView>(activity.window.decorView)?.adapter?.items?.isNotEmpty() == true })
        val quiz = find<MiniQuizView>(activity.window.decorView)!!
        assertTrue(AppHarness.settle { find<QuestionLayout>(quiz)?.title?.text == "What is your main health goal?" })

        // Next on a multiple-select page with nothing chosen
        quiz.onOptionSelectedListener(Question.Element2.MultipleSelectElement(3, "diet", "Which of these describe you?",
            null, null, null, 2, 2, true, emptyList()))
        assertEquals(Strings.localize("Please select an option."), ShadowToast.getTextOfLatestToast())

        // Answering every mini-quiz question posts the answers and opens the main tabs (J4), whose home then
        // serves suggestions for those answers.
        for (question in quiz.adapter.items) when (question) {
            is Question.Element2.SingleSelectElement -> quiz.onAnswerSelectedListener(question, question.options.first())
            is Question.Element2.MultipleSelectElement -> {
                quiz.onResultSelectedListener(question, question.options.first().apply { isSelected = true })
                quiz.onOptionSelectedListener(question)
            }
            else -> {}
        }
        assertTrue(AppHarness.settle { AppHarness.destination(activity) == R.id.navigatorFragment })
        val token = GlobalContext.get().get<SessionStore>().getToken()!!.accessToken
        assertTrue(AccountHarness.get("homepage", token).contains("Suggested supplements for you"))
    }
}
