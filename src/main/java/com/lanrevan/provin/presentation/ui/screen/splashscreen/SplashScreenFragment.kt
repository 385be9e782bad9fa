/*
 * Shows the splash view edge to edge and, once its Lottie animation ends, picks the first real
 * screen from stored settings. The view model comes from Koin's sharedViewModel, so it is the
 * activity-scoped instance. Its sync starts on creation and may fill selectedCountry while the
 * animation runs. When no language is stored, routing goes to language selection. Otherwise a
 * country is made sure to be saved, then onboarding or home follows depending on whether
 * onboarding has been shown.
 */
package com.lanrevan.provin.presentation.ui.screen.splashscreen

import android.animation.Animator
import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.navigation.ActionOnlyNavDirections
import com.lanrevan.provin.R
import com.lanrevan.provin.core.entity.Country
import com.lanrevan.provin.presentation.ui.architecture.BaseFragmentVM
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import splash.HomeDirections
import splash.SplashScreenView

@SuppressLint("CustomSplashScreen")
class SplashScreenFragment : BaseFragmentVM() {

    override val viewModel: SplashScreenViewModel by sharedViewModel()

    override fun createView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return SplashScreenView(requireContext())
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        androidx.navigation.fragment.NavHostFragment.findNavController(this)
        // Stable, hide-navigation layout flags let content extend under the system bars, which are
        // then made transparent below.
        requireActivity().window.decorView.systemUiVisibility =
            View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
        requireActivity().window.statusBarColor = Color.TRANSPARENT
        requireActivity().window.navigationBarColor = Color.TRANSPARENT

        (rootView as SplashScreenView?)?.lottie?.addAnimatorListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animator: Animator) {}

            override fun onAnimationEnd(animator: Animator) {
                with(viewModel) {
                    if (settingRepository.isLanguageSet()) {
                        // Reached only when no country is saved yet. selectedCountry is still null
                        // if sync has not succeeded with a non-empty list by the time the
                        // animation ends.
                        if (settingRepository.getCountry() == null) {
                            val selectedCountry = selectedCountry
                            if (selectedCountry != null)
                                settingRepository.saveCountry(selectedCountry)
                            else
                                // Fallback country when sync provided none
                                settingRepository.saveCountry(
                                    Country(
                                        111,
                                        "https://cdn.example/media/country/flag.png",
                                        "Kuwait",
                                        "\u0627\u0644\u0643\u0648\u064a\u062a",
                                        1.0,
                                        "KD",
                                        true,
                                        "KW",
                                        111
                                    )
                                )
                        }
                        if (settingRepository.isOnBoardingShown()){
                            navigateTo(HomeDirections(null, null))
                        }else{
                            navigateTo(ActionOnlyNavDirections(R.id.action_splashScreenFragment_to_startOnboardViewFragment))
                        }
                    } else {
                        // Without a stored language, the country and onboarding checks are skipped
                        // entirely.
                        navigateTo(ActionOnlyNavDirections(R.id.action_splashScreenFragment_to_selectLanguageFragment))
                    }
                }
            }

            override fun onAnimationCancel(animator: Animator) {}
            override fun onAnimationRepeat(animator: Animator) {}
        })
    }

}
