/*
 * Switches the field's container between the focused and normal backgrounds on focus changes, and
 * does nothing while hasError is set.
 */
package app.ui.card

import android.view.View

/** Swaps the field's border for the focused one while its input has focus; an error border stays. */
class LabeledFieldFocusListener(private val field: LabeledEditField) : View.OnFocusChangeListener {
    override fun onFocusChange(v: View?, hasFocus: Boolean) {
        if (field.hasError) return
        field.editTextContainer.background = if (hasFocus) field.focusedBackground else field.normalBackground
    }
}
