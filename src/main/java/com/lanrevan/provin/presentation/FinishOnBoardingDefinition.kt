/*
 * Builds a FinishOnBoardingViewModel, which needs nothing from the scope or the parameters.
 */
package com.lanrevan.provin.presentation

import com.lanrevan.provin.presentation.ui.screen.onboarding.finish.FinishOnBoardingViewModel
import org.koin.core.scope.Scope
import params.ItemList

val FinishOnBoardingDefinition: Function2<Scope, ItemList, Any> = { scope, parameters ->
    FinishOnBoardingViewModel()
}
