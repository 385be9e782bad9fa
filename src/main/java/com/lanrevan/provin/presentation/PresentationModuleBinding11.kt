/*
 * Builds an OnBoardingViewModel from three values obtained through scope.a: SessionStore,
 * QuestionnaireState and QuizRepository. Each is cast to its class, and the passed parameters are
 * ignored.
 */
package com.lanrevan.provin.presentation

import com.lanrevan.provin.data.network.repository.QuizRepository
import com.lanrevan.provin.presentation.ui.screen.onboarding.OnBoardingViewModel
import org.koin.core.scope.Scope
import params.ItemList
import app.prefs.SessionStore
import questionnaire.QuestionnaireState

internal object PresentationModuleBinding11 : Function2<Scope, ItemList, Any> {
    override fun invoke(scope: Scope, parameters: ItemList): Any {
        val sessionStore = scope.a(null, SessionStore::class, null) as SessionStore
        val questionnaireState = scope.a(null, QuestionnaireState::class, null) as QuestionnaireState
        val quizRepository = scope.a(null, QuizRepository::class, null) as QuizRepository
        // The constructor takes the quiz repository first, even though it is fetched last, so the
        // argument order differs from the fetch order above.
        return OnBoardingViewModel(quizRepository, sessionStore, questionnaireState, )
    }
}
