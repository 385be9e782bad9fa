/*
 * Click handler for a multi-select row. It passes the row's current selection to
 * onMultiSelectChanged and rebinds the row with the selection that comes back.
 */
package com.lanrevan.provin.presentation.ui.screen.newproductlist.filterSort.filter

import android.view.View
import app.filter.FilterEditor
import app.selection.StatusRow

private class MultiSelectClickListener(
    private val filterView: NewFilterView,
    private val status: StatusRow.CountStatusRow,
) : View.OnClickListener {
    override fun onClick(v: View?) {
        // The cast throws if the row's status is not a MultiSelect.
        filterView.onMultiSelectChanged(status.status as FilterEditor.OptionSelection.MultiSelect) { updatedStatus ->
            status.bind(updatedStatus)
        }
    }
}
