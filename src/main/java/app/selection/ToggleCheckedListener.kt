/*
 * On every switch change, stores a copy of the row's status whose value is the switch's new
 * checked state.
 */
package app.selection

import android.widget.CompoundButton

/**
 * Keeps a toggle row's selection in step with its switch.
 */
class ToggleCheckedListener(private val row: StatusRow.ToggleStatusRow) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        row.status = row.status.copy(value = isChecked)
    }
}
