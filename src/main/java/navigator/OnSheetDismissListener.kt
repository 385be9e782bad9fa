/*
 * Forwards any dialog's dismissal to the fragment's onSheetDismissed, ignoring which dialog it
 * was, so one instance can serve every sheet.
 */
package navigator

import android.content.DialogInterface
import com.lanrevan.provin.presentation.ui.architecture.BaseFragment

/** Tells the screen that showed a sheet that the sheet was dismissed. */
class OnSheetDismissListener(private val fragment: BaseFragment) : DialogInterface.OnDismissListener {
    override fun onDismiss(dialog: DialogInterface?) = fragment.onSheetDismissed()
}
