/*
 * Returns the phone fragment's PhoneViewModel through Koin. When sharesParentViewModel is true, it
 * is scoped to the parent fragment so both share one instance; otherwise the fragment gets its
 * own.
 */
package com.lanrevan.provin.presentation.ui.screen.phone

import org.koin.androidx.viewmodel.ext.android.getViewModel
import phoneui.EditPhoneBottomDialogSheetFragment
import phoneui.PhoneViewModel

class EditPhoneViewModelProvider(private val fragment: EditPhoneBottomDialogSheetFragment) :
    () -> PhoneViewModel {
    override fun invoke(): PhoneViewModel =
        if (fragment.sharesParentViewModel)
            /**
             * requireParentFragment throws IllegalStateException if the fragment is not attached
             * to a parent fragment.
             */
            fragment.requireParentFragment()
                .getViewModel(null, PhoneViewModel::class, null)
        else
            fragment.getViewModel(null, PhoneViewModel::class, null)
}
