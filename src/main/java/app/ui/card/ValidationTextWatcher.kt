/*
 * Revalidates the owning CountryPhoneField on every text change, discarding the Boolean result.
 * The before and after callbacks do nothing.
 */
package app.ui.card

import android.text.Editable
import android.text.TextWatcher

class ValidationTextWatcher(
    private val owner: CountryPhoneField,
) : TextWatcher {
    override fun afterTextChanged(s: Editable?) = Unit

    override fun beforeTextChanged(
        s: CharSequence?,
        start: Int,
        count: Int,
        after: Int,
    ) = Unit

    override fun onTextChanged(
        s: CharSequence?,
        start: Int,
        before: Int,
        count: Int,
    ) = owner.validate().let { }
}
