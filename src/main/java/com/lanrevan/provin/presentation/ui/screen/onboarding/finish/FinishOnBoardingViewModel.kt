package com.lanrevan.provin.presentation.ui.screen.onboarding.finish

import androidx.lifecycle.ViewModel

/**
 * The view model of the onboarding's finish step. It takes no dependencies or parameters
 * (FinishOnBoardingDefinition); no screen of this version asks for it.
 */
class FinishOnBoardingViewModel : ViewModel()
