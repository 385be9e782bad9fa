/*
 * Shows a country picker sized to the device width and saves the chosen country. The first
 * callback only keeps the country it receives in the view model's selectedCountry. The second
 * callback saves that country to the session store and tracks it as chosen from settings. It then
 * flags HomeFragment for a refresh and navigates up. The trailing lambda requests the list again,
 * and the observer in onViewCreated passes each loaded list to the picker's adapter.
 */
package com.lanrevan.provin.presentation.ui.screen.countrylist

import android.os.Build
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.lanrevan.provin.data.analytics.Analytics
import com.lanrevan.provin.presentation.ui.architecture.BaseFragmentVMState
import com.lanrevan.provin.presentation.ui.screen.navigator.home.HomeFragment
import org.koin.androidx.viewmodel.ext.android.viewModel
import country.picker.CountryCodePickerView
import app.ui.state.StateNavigationViewModel

class CountryListFragment : BaseFragmentVMState() {

    private val countryListViewModel: CountryListViewModel by viewModel()

    override val viewModel: CountryListViewModel get() = countryListViewModel

    override val viewState: StateNavigationViewModel get() = viewModel

    companion object {
        const val initialSelection: Int = 0
    }

    override fun onCreateRootView(
        inflater: LayoutInflater,
        parent: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // On API 30 and above, the full display size comes from the context's display. Below that,
        // the window manager's default display metrics are used.
        val deviceWidth = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            val displayMetrics = DisplayMetrics()
            requireContext().display!!.getRealMetrics(displayMetrics)
            displayMetrics.widthPixels
        } else {
            val displayMetrics = DisplayMetrics()
            @Suppress("DEPRECATION")
            requireActivity().windowManager.defaultDisplay.getMetrics(displayMetrics)
            displayMetrics.widthPixels
        }
        return CountryCodePickerView(
            requireContext(),
            deviceWidth,
            remoteConfig,
            {
                countryListViewModel.selectedCountry = it
            },
            {
                val selectedCountry = countryListViewModel.selectedCountry
                // With no country chosen, saving and tracking are skipped, but the home refresh
                // flag is still set and navigation still happens.
                if (selectedCountry != null) {
                    countryListViewModel.settingRepository.saveCountry(selectedCountry)
                    countryListViewModel.analytics.countryTracker.trackSelection(
                        selectedCountry.id.toString(),
                        Analytics.From.Setting
                    )
                }
                HomeFragment.needsRefresh = true
                countryListViewModel.navigateUp()
            }
        ) {
            countryListViewModel.requestCountryList()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        viewModel.countries.observe(viewLifecycleOwner) {
            // The cast allows null, so items reach the adapter only when a picker root view
            // exists.
            val countryView = rootView as CountryCodePickerView?
            if (countryView != null) {
                countryView.adapter.setItems(it)
            }
        }
    }
}
