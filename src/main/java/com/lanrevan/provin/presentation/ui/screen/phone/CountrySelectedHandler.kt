/*
 * Handles a country pick for the phone fragment. It logs the choice, calls f on the bottom sheet
 * if one is set, then stores the country's dial code and shows it in the code field.
 */
package com.lanrevan.provin.presentation.ui.screen.phone

import android.util.Log
import com.lanrevan.nzcodebase.extenstions.simpleClassName
import models.Country
import phoneui.EditPhoneBottomDialogSheetFragment

class CountrySelectedHandler(private val fragment: EditPhoneBottomDialogSheetFragment) :
    (Country) -> Unit {
    override fun invoke(country: Country) {
        Log.d(fragment.simpleClassName, "Selected Country: $country")
        // The safe call skips this step when the reference is null, as it is after
        // ClearBottomSheetDialogAction runs.
        fragment.bottomSheetDialog?.f()
        fragment.selectedCountryCode = country.dialCode
        fragment.codeEditText.editText?.setText(country.dialCode)

    }
}
