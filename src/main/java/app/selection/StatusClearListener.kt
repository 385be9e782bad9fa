/*
 * On click, rebinds the row with a cleared copy of its current selection.
 */
package app.selection

import android.view.View
import app.filter.FilterEditor

/**
 * The clear icon of a count row: puts the row's selection back to none (no values, full range).
 */
class StatusClearListener(private val row: StatusRow.CountStatusRow) : View.OnClickListener {
    override fun onClick(v: View?) {
        // A multi-select loses all its values, and a range resets to its option's bounds: for a
        // 10–50 option currently set to 20–30, min and max return to 10 and 50. A boolean
        // selection is left as it is.
        when (val status = row.status) {
            is FilterEditor.OptionSelection.MultiSelect -> row.bind(status.copy(currentValues = emptyList()))
            is FilterEditor.OptionSelection.Range -> row.bind(status.copy(min = status.option.range.min, max = status.option.range.max))
            is FilterEditor.OptionSelection.Boolean -> Unit
        }
    }
}
