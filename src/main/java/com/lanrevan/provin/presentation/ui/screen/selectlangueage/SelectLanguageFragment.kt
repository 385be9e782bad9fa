/*
 * Builds the language-and-country picker, sized to the display, and connects it to the
 * activity-shared SplashScreenViewModel. Language taps set viewModel.currentLanguage and country
 * taps set selectedCountry, and the continue button applies and saves them, then posts a
 * LanguagePreference. onViewCreated observes that preference: it sends analytics, then either
 * navigates to onboarding or, when the text direction changes, updates the layout direction and
 * restarts the app. When the country list arrives, it fills the carousel and enables continue.
 */
package com.lanrevan.provin.presentation.ui.screen.selectlangueage

import android.os.Build
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.fragment.NavHostFragment
import com.lanrevan.provin.R
import com.lanrevan.provin.data.analytics.Analytics
import com.lanrevan.provin.presentation.ui.architecture.BaseFragmentVM
import com.lanrevan.provin.presentation.ui.screen.splashscreen.SplashScreenViewModel
import com.lanrevan.provin.presentation.ui.screen.splashscreen.SplashScreenViewModel.LanguagePreference
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import java.util.Locale

class SelectLanguageFragment : BaseFragmentVM() {
    override val viewModel: SplashScreenViewModel by sharedViewModel()

    override fun createView(inflater: LayoutInflater, container: ViewGroup?, savedInstance: Bundle?): View {
        // Runs before the save callback reads localizationManager.currentLanguage as the default,
        // which throws through error() when it is null.
        viewModel.localizationManager.selectDefaultLanguage()
        // This is the fragment's own localizationManager, not the view model's; the view hands it
        // to its action bar.
        val resourceFor = localizationManager
        // On API 30+ getRealMetrics gives the full display size, while the older getMetrics path
        // can leave out system decoration, so widths can differ between versions.
        val width = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            val metrics = DisplayMetrics()
            requireContext().display!!.getRealMetrics(metrics)
            metrics.widthPixels
        } else {
            @Suppress("DEPRECATION")
            val metrics = DisplayMetrics()
            requireActivity().windowManager.defaultDisplay.getMetrics(metrics)
            metrics.widthPixels
        }
        val height = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            val metrics = DisplayMetrics()
            requireContext().display!!.getRealMetrics(metrics)
            metrics.heightPixels
        } else {
            @Suppress("DEPRECATION")
            val metrics = DisplayMetrics()
            requireActivity().windowManager.defaultDisplay.getMetrics(metrics)
            metrics.heightPixels
        }

        // The fifth argument stores the tapped country; the trailing lambda is the save action run
        // by the continue button.
        return SelectLanguageView(requireContext(), resourceFor, width, height, { viewModel.selectedCountry = it }) {
            with(viewModel) {
                // Captured before setLanguage switches languages, so the RTL comparison below is
                // old language against newly chosen one.
                val defaultLanguage = localizationManager.currentLanguage
                    ?: error("Default language not specified!")

                localizationManager.setLanguage(currentLanguage)
                // A country is saved only if one was tapped; otherwise the stored one is kept.
                selectedCountry?.let { settingRepository.saveCountry(it) }

                settingRepository.setLanguageSet()
                // Posting this value triggers the observer set up in onViewCreated, which tracks
                // and navigates.
                languagePreference.value = LanguagePreference(
                    language = currentLanguage,
                    isDefaultDirectionChanged = defaultLanguage.isRtl != currentLanguage.isRtl,
                )
            }
        }.apply {
            viewModel.localizationManager.getLanguages().first().selected = true

            viewModel.localizationManager.run {
                val languages = getLanguages()
                languages.first().selected = true
                // Taps only update viewModel.currentLanguage; nothing is applied until continue
                // runs the save callback.
                recyclerView.adapter = SelectLanguageView.LanguageAdapter {
                    viewModel.currentLanguage = it
                }.apply {
                    setItems(languages)
                }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        NavHostFragment.findNavController(this)

        viewModel.languagePreference.observe(viewLifecycleOwner) {
            val languageId = it.language.identifier
            analytics.track(
                Analytics.Event(Analytics.Name.SET_LANGUAGE, Analytics.ParamType.SET),
                Analytics.Entity.LANGUAGE,
                hashMapOf("language_id" to languageId),
                Analytics.From.NoPage,
            )

            // Country analytics are sent only when a country has been stored.
            viewModel.settingRepository.getCountry()?.run {
                analytics.countryTracker.trackCountrySelect(
                    id = id.toString(),
                    from = Analytics.From.OnBoarding,
                )
            }

            // For example a left-to-right default with a right-to-left choice gives true, so the
            // app restarts to rebuild layouts instead of navigating.
            if (!it.isDefaultDirectionChanged) {
                navigate(ActionOnlyNavDirections(R.id.action_selectLanguageFragment_to_startOnboardViewFragment))
            } else {
                requireContext().apply {
                    val configuration = resources.configuration
                    configuration.setLayoutDirection(Locale(it.language.identifier))
                    createConfigurationContext(configuration)
                }
                restartApp()
            }
        }

        viewModel.countries.observe(viewLifecycleOwner) {
            (rootView as SelectLanguageView?)?.run {
                val countries = it
                // Only the first country flagged isDefault is marked selected.
                val defaultCountry = countries.firstOrNull { it.isDefault }?.apply { selected = true }

                countryAdapter.run {
                    items.addAll(countries)
                    notifyDataSetChanged()

                    // Start at the default country, or near the middle when there is none
                    carousel.scrollToPosition(defaultCountry?.run {
                        val realPos = countries.indexOf(this)
                        // With 10 countries and the default at index 3 this gives 503, and 503
                        // modulo 10 is 3.
                        items.size * 50 + realPos
                    } ?: run {
                        // Items must be non-empty here, since modulo by zero throws. With 10
                        // items, 1073741823 % 10 is 3, so the position is 1073741825.
                        val baseValue = Int.MAX_VALUE / 2 % items.size
                        Int.MAX_VALUE / 2 + (baseValue - 1)
                    })
                }

                // The view starts this button disabled, so continue only works after the first
                // country list is shown.
                continueButton.isEnabled = true
            }
        }
    }
}
