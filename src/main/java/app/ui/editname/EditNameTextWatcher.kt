/*
 * Keeps the dialog's save button enabled only while the watched field reports itself valid,
 * checking again on each text change; the before and after hooks do nothing.
 */
package app.ui.editname

import android.text.Editable
import android.text.TextWatcher
import app.ui.card.AmountInputField

internal class EditNameTextWatcher(private val dialog: EditNameDialog, private val inputField: AmountInputField) : TextWatcher {

	override fun afterTextChanged(s: Editable?) {
		// ignore
	}

	override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
		// ignore
	}

	override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
		dialog.saveButton.isEnabled = !inputField.isInvalid()
	}
}
