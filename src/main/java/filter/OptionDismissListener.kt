/*
 * On dismiss, drops the filter dialog's reference to its range dialog by setting rangeDialog to
 * null; the dismissed dialog passed in is not read.
 */
package filter

import android.content.DialogInterface
import com.lanrevan.provin.presentation.ui.screen.newproductlist.filterSort.filter.FilterDialog

/**
 * Clears the filter sheet's price range dialog once it is dismissed, so the next tap opens a new one.
 */
class OptionDismissListener(private val filterDialog: FilterDialog) : DialogInterface.OnDismissListener {
    override fun onDismiss(dialog: DialogInterface?) {
        filterDialog.rangeDialog = null
    }
}
