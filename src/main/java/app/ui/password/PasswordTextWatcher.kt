/*
 * Keeps ChangePasswordView's submit button in step with its three password fields as the user
 * types.
 */
package app.ui.password

import android.text.Editable
import android.text.TextWatcher

class PasswordTextWatcher(private val view: ChangePasswordView) : TextWatcher {

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

    /**
     * All three fields are rechecked on every edit, so a change in any one can enable or disable
     * the button.
     */
    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        view.submitButton.isEnabled = view.oldPasswordField.isValid() &&
                view.newPasswordField.isValid() &&
                view.confirmPasswordField.isValid()
    }

    override fun afterTextChanged(s: Editable) {}
}
