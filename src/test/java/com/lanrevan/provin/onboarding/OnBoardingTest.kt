package com.lanrevan.provin.onboarding

import android.view.View
import android.view.ViewGroup
import androidx.navigation.findNavController
import app.model.Question
import app.onboarding.MiniQuizView
import com.lanrevan.provin.presentation.ui.screen.onboarding.sub.QuestionLayout
import com.lanrevan.provin.R
import com.lanrevan.provin.app.AppHarness
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import localization.Strings
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast
import java.net.HttpURLConnection
import java.net.URL

/** J3: the onboarding mini-quiz shows the served mini-quiz question and checks a choice was made. */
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

        // Answering the question finishes onboarding towards navigatorFragment (J4), which is not in the build yet;
        // the answer's POST quiz/answer follows that navigation.
    }

    private inline fun <reified T : View> find(v: View): T? = find(v, T::class.java)

    private fun <T : View> find(v: View, type: Class<T>): T? = when {
        type.isInstance(v) -> type.cast(v)
        v is ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { find(v.getChildAt(it), type) }
        else -> null
    }

    private fun homepage(token: String): String {
        val connection = URL(AppHarness.server.baseUrl() + "homepage").openConnection() as HttpURLConnection
        connection.setRequestProperty("x-token", token)
        return connection.inputStream.bufferedReader().use { it.readText() }
    }
}
