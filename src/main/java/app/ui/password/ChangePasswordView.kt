/*
 * Builds a change-password screen with fields for the old, new and confirmed password and a submit
 * button, stacked in a padded vertical layout. All three fields share one PasswordTextWatcher,
 * which turns the button on or off after each edit based on each field's isValid(). A click hides
 * the keyboard and runs ViewTree.validateFields over the whole view. If that passes, it hands the
 * old and new password to onSubmit. The confirmation rule holds the new field's edit text, so the
 * new field must be built before it.
 */
package app.ui.password

import android.annotation.SuppressLint
import android.content.Context
import android.text.InputType
import android.widget.LinearLayout
import margins.Margins
import localization.Strings
import android.view.inputmethod.InputMethodManager
import app.ui.card.AmountInputField
import app.ui.card.ContentScreen
import app.ui.card.ViewTree
import ui.listeners.LinearLayoutParams
import dimens.Dimens
import app.ui.FieldRule
import com.lanrevan.provin.presentation.ui.view.ProvinButton
import com.lanrevan.provin.presentation.ui.view.Typography

/**
 * A dismissable state screen that shows a done action; the caller supplies the dismiss, retry and
 * submit callbacks.
 */
@SuppressLint("ViewConstructor")
class ChangePasswordView(context: Context, onDismiss: () -> Unit, private val retryAction: () -> Unit, @JvmField val onSubmit: (String, String) -> Unit) : ContentScreen.StateScreen.DismissableStateScreen(context, onDismiss, showsDoneAction = true) {

    /**
     * Hands the constructor's retryAction to the base screen's retry hook.
     */
    override fun getRetryAction(): () -> Unit = retryAction

    /**
     * Declared above init so it is already assigned when createPasswordField attaches it during
     * init.
     */
    private val watcher = PasswordTextWatcher(this)
    val oldPasswordField: AmountInputField
    val newPasswordField: AmountInputField
    val confirmPasswordField: AmountInputField
    val submitButton: ProvinButton.RoundedButton

    init {
        val padding = Dimens.dp(20)
        actionBar.apply {
            setTitle(Strings.localize("Edit Password"))
            moveTitleToCenter()
            setTypographyTitle(Typography.B18)
        }
        val layout = LinearLayout(context)
        layout.orientation = LinearLayout.VERTICAL
        layout.clipToPadding = false
        layout.setPadding(padding, padding, padding, padding)
        oldPasswordField = createPasswordField(Strings.localize("Old Password"), FieldRule.Required(FieldRule.ValidationRule.Password()))
        layout.addView(oldPasswordField, LinearLayoutParams.matchWidth())
        newPasswordField = createPasswordField(Strings.localize("New Password"), FieldRule.Required(FieldRule.ValidationRule.Password()))
        layout.addView(newPasswordField, LinearLayoutParams.matchWidth())
        // The !! throws if the new field has no edit text, which would stop the screen from being
        // built.
        confirmPasswordField = createPasswordField(Strings.localize("Confirm New Password"), FieldRule.Required(FieldRule.ValidationRule.ConfirmPassword(newPasswordField.editText!!)))
        layout.addView(confirmPasswordField, LinearLayoutParams.matchWidth())
        submitButton = ProvinButton.RoundedButton(context)
        submitButton.setText(Strings.submit())
        // Starts disabled because nothing is typed yet; only the watcher turns it on.
        submitButton.isEnabled = false
        // The keyboard is hidden before validation, so it is gone whether or not validation
        // passes.
        submitButton.setOnClickListener {
            (context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(windowToken, 0)
            // When validation fails, the click returns early and onSubmit is never called.
            if (ViewTree.validateFields(this).not()) return@setOnClickListener
            // The confirmation text is not passed on; it only takes part in validation.
            onSubmit(oldPasswordField.getValue(), newPasswordField.getValue())
        }
        val buttonParams = LinearLayoutParams.matchWidth()
        Margins.set(buttonParams, 0, padding, 0, 0)
        layout.addView(submitButton, buttonParams)
        setContentView(layout)
    }

    /**
     * The text class with the password variation masks input, and the toggle lets the user reveal
     * it.
     */
    fun createPasswordField(label: String, rule: FieldRule): AmountInputField {
        val field = AmountInputField(context, label, InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD, rule)
        field.enablePasswordToggle()
        field.applyInputStyle()
        // The safe call means a field without an edit text gets no watcher and never triggers the
        // button update.
        field.editText?.addTextChangedListener(watcher)
        return field
    }
}
