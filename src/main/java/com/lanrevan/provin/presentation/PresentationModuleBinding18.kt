package com.lanrevan.provin.presentation

import com.lanrevan.provin.data.network.repository.QuizRepository
import com.lanrevan.provin.presentation.ui.screen.quiz.QuizViewModel
import org.koin.core.scope.Scope
import params.ItemList
import app.prefs.SessionStore
import questionnaire.QuestionnaireState

/**
 * Builds a QuizViewModel from QuizRepository, SessionStore and QuestionnaireState, each obtained
 * through scope.a and cast. These are the same three dependencies the onboarding binding uses,
 * here in constructor order repository, store, state.
 */
internal object PresentationModuleBinding18 : Function2<Scope, ItemList, Any> {
    override fun invoke(scope: Scope, parameters: ItemList): Any = QuizViewModel(scope.a(null, QuizRepository::class, null) as QuizRepository, scope.a(null, SessionStore::class, null) as SessionStore, scope.a(null, QuestionnaireState::class, null) as QuestionnaireState, )
}
