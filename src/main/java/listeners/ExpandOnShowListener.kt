/*
 * A show listener that sets the bottom sheet dialog's behaviour to the expanded state each time
 * the dialog appears, instead of its default starting state.
 */
package listeners

import android.content.DialogInterface
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog

/**
 * Opens the sheet fully expanded when the dialog shows.
 */
class ExpandOnShowListener(private val dialog: BottomSheetDialog) : DialogInterface.OnShowListener {

    override fun onShow(dialogInterface: DialogInterface) {
        dialog.behavior.state = BottomSheetBehavior.STATE_EXPANDED
    }
}
