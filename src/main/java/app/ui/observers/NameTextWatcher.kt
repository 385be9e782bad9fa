/*
 * Keeps the edit dialog's submit button enabled only while the name field is valid, and rechecks
 * this on every text change.
 */
package app.ui.observers

import android.text.Editable
import android.text.TextWatcher
import app.ui.card.AmountInputField

class NameTextWatcher(
    private val dialog: EditNameDialog,
    private val nameField: AmountInputField
) : TextWatcher {

    override fun beforeTextChanged(sequence: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(sequence: CharSequence?, start: Int, before: Int, count: Int) {
        // onTextChanged runs after the new text is in place, so isInvalid judges the edited value.
        dialog.submitButton.setEnabled(!nameField.isInvalid())
    }

    override fun afterTextChanged(editable: Editable?) {  }
}
