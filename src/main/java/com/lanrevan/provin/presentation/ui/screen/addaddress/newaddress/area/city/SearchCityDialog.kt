/*
 * Bottom sheet for searching the cities of one country type and picking one. On view creation it
 * asks CountryViewModel for the unfiltered list, observes countries and passes the cities to the
 * sheet's adapter. Typed text sends a new request. A pick passes the city to onCitySelected and
 * then closes the sheet.
 */
package com.lanrevan.provin.presentation.ui.screen.addaddress.newaddress.area.city

import android.os.Build
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import app.model.BralaVia
import app.ui.location.CitySearchSheet
import app.ui.location.CountryViewModel
import app.ui.location.DialogLiveDataObserver
import com.lanrevan.provin.presentation.ui.architecture.BaseBottomSheetDialogFragmentState
import org.koin.androidx.viewmodel.ext.android.viewModel

class SearchCityDialog : BaseBottomSheetDialogFragmentState<CitySearchSheet, CountryViewModel>() {
    /**
     * Sent as the country argument of every request; set it before the view is created, because
     * onViewCreated reads it for the first load.
     */
    var countryType = 1
    var onCitySelected: ((BralaVia.BralaViaInfo) -> Unit)? = null
    override val viewModel: CountryViewModel by viewModel<CountryViewModel>()

    @Suppress("DEPRECATION")
    override fun getSheetHeight(): Int {
        val height: Int
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            val metrics = DisplayMetrics()
            // API 30 and later read the context's display; older releases use the deprecated
            // window manager display, which is why the warning is suppressed.
            requireContext().display!!.getRealMetrics(metrics)
            height = metrics.heightPixels
        } else {
            val metrics = DisplayMetrics()
            requireActivity().windowManager.defaultDisplay.getMetrics(metrics)
            height = metrics.heightPixels
        }
        // Two thirds of the screen height, e.g. 2400 px gives 1600, with integer division.
        return height * 2 / 3
    }

    override fun createContentView(inflater: LayoutInflater): View {
        return CitySearchSheet(
            requireContext(),
            {
                dismiss()
            },
            { city ->
                onCitySelected?.invoke(city)
                dismiss()
            },
            { text ->
                viewModel.requestDhlCountry(countryType, text)
            },
            {
                // This callback reloads the unfiltered list with an empty search.
                viewModel.requestDhlCountry(countryType, "")
            }
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        viewModel.requestDhlCountry(countryType, "")
        // Bound to viewLifecycleOwner, so updates stop when the sheet's view is destroyed; a null
        // content view skips the update.
        viewModel.countries.observe(viewLifecycleOwner,
            DialogLiveDataObserver(DEFAULT_INDEX) {
                (contentView as CitySearchSheet?)?.cityAdapter?.setItems((it as BralaVia).dhlCites)
            })
    }

    companion object {
        const val DEFAULT_INDEX = 0
    }


}
