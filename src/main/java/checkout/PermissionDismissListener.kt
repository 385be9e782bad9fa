/*
 * Nulls the fragment's permissionDialog field however the sheet was closed; the dialog argument is
 * not read.
 */
package checkout

import android.content.DialogInterface
import com.lanrevan.provin.presentation.ui.screen.checkout.step3.StepThreeFragment

/** Clears the step-three screen's permission sheet when it is dismissed, so a later resume may ask again. */
class PermissionDismissListener(private val fragment: StepThreeFragment) : DialogInterface.OnDismissListener {
    override fun onDismiss(dialog: DialogInterface?) {
        fragment.permissionDialog = null
    }
}
