/*
 * Adapts a lambda to a TextWatcher. Only the after-change callback is forwarded, with the final
 * Editable, and the other two do nothing.
 */
package ui.search

import android.text.Editable
import android.text.TextWatcher

class EditableChangeListener(
    val onChanged: (Editable?) -> Unit
) : TextWatcher {

    override fun afterTextChanged(s: Editable?) = onChanged(s)

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) =
        Unit

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
}
