/*
 * An observer that ignores the emitted value: any emission calls the sheet's success callback and
 * then dismisses the sheet, in that order.
 */
package guestlogin

import androidx.lifecycle.Observer
import com.lanrevan.provin.presentation.ui.screen.login.guest.GuestLoginBottomSheetDialog

/**
 * A guest login event reports success to the sheet's caller, then closes the sheet.
 */
class GuestLoginObserver(private val sheet: GuestLoginBottomSheetDialog) : Observer<Any> {
    override fun onChanged(value: Any) {
        sheet.onSuccessCallback()
        sheet.dismiss()
    }
}
