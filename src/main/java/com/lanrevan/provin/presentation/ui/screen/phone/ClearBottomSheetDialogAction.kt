/*
 * Callback that detaches the phone fragment's bottom sheet dialog by setting the fragment's
 * reference to it to null.
 */
package com.lanrevan.provin.presentation.ui.screen.phone

import phoneui.EditPhoneBottomDialogSheetFragment

class ClearBottomSheetDialogAction(private val fragment: EditPhoneBottomDialogSheetFragment) :
    () -> Unit {
    override fun invoke() {
        fragment.bottomSheetDialog = null
    }

}
