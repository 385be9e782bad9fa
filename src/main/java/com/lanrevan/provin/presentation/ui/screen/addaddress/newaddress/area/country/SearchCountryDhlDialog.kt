/*
 * Shows a bottom sheet country picker, two thirds of the screen tall, whose list is filled from
 * SearchCountryViewModel.countries. Typing in the picker sends the text to requestCountries, and
 * attaching the picker requests again with an empty query. Picking a country hands it to
 * onCountrySelected and then dismisses the sheet.
 */
package com.lanrevan.provin.presentation.ui.screen.addaddress.newaddress.area.country

import android.os.Build
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import app.model.DhlCountry
import app.ui.countrypicker.CountryPickerDialog
import app.ui.state.ToastViewModel
import com.lanrevan.provin.presentation.ui.architecture.BaseBottomSheetDialogFragmentState
import org.koin.androidx.viewmodel.ext.android.viewModel

class SearchCountryDhlDialog : BaseBottomSheetDialogFragmentState<CountryPickerDialog, SearchCountryViewModel>() {

    /**
     * The caller sets this before the sheet is shown; if it is left null, a pick only dismisses
     * the sheet.
     */
    var onCountrySelected: ((DhlCountry.DhlCountryInfo) -> Unit)? = null

    // Two thirds of the screen height
    override fun getSheetHeight(): Int {
        val height: Int
        // On R and later the height comes from the context's display real metrics; older versions
        // read the activity's default display.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            val windowMetrics = DisplayMetrics()
            requireContext().display!!.getRealMetrics(windowMetrics)
            height = windowMetrics.heightPixels
        } else {
            val displayMetrics = DisplayMetrics()
            requireActivity().windowManager.defaultDisplay.getMetrics(displayMetrics)
            height = displayMetrics.heightPixels
        }
        // Multiplying before dividing keeps integer precision, e.g. 2400 px gives 1600 and 2000 px
        // gives 1333.
        return height * 2 / 3
    }

    override val viewModel by viewModel<SearchCountryViewModel>()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Only a non-null value with a non-null dhlCountries list reaches the adapter, and a null
        // contentView skips the update.
        viewModel.countries.observe(viewLifecycleOwner) { countries ->
            countries?.dhlCountries?.let {
                (contentView as CountryPickerDialog?)?.countryAdapter?.submitList(it)
            }
        }
    }

    override fun createContentView(inflater: LayoutInflater): View =
        CountryPickerDialog(
            context = requireContext(),
            onCloseBottomSheetClickListener = { dismiss() },
            countrySelectedListener = { country ->
                onCountrySelected?.invoke(country)
                dismiss()
            },
            searchListener = { text ->
                viewModel.requestCountries(text)
            },
            attachListener = {
                viewModel.requestCountries("")
            }
        )

    companion object {
        const val defaultPosition = 0
    }
}
