/*
 * Enables the dialog's create button only while the watched field holds non-blank text, checking
 * on every change; the other two TextWatcher callbacks are empty.
 */
package app.list.create

import android.text.Editable
import android.text.TextWatcher
import app.ui.card.AmountInputField

internal class NameWatcher(
    val dialog: NewListDialog
    , val input: AmountInputField
) : TextWatcher {

    override fun afterTextChanged(s: Editable?) {

    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        dialog.createButton.isEnabled = input.getText().isBlank().not()
    }

}
