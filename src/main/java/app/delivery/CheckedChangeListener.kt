/*
 * Adapts a boolean callback to CompoundButton's listener, passing on only the new checked state
 * and dropping the button.
 */
package app.delivery

import android.widget.CompoundButton

/** Hands a switch's new state to onCheckedChanged (step two's wallet switch). */
class CheckedChangeListener(private val onCheckedChanged: (Boolean) -> Unit) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        onCheckedChanged(isChecked)
    }
}
