/*
 * Adapts a lambda to TextWatcher. Only afterTextChanged forwards, once per edit, with the already
 * changed text; the other two callbacks do nothing.
 */
package app.ui.card

import android.text.Editable
import android.text.TextWatcher

/**
 * Runs onChanged with the text after each edit.
 */
class EditableWatcher(private val onChanged: (Editable?) -> Unit) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable?) = onChanged(s)
}
