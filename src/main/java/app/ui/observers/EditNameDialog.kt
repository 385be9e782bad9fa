/*
 * Shows a dismissable dialog for editing a name, with a required text field prefilled with the
 * current name and a submit button below it. Submitting passes the entered text to onNameChanged
 * and then dismisses the dialog. A NameTextWatcher enables or disables submitButton on every edit.
 * submitButton is assigned only after the watcher is attached, so no text change may fire between
 * attaching the watcher and creating the button.
 */
package app.ui.observers

import android.annotation.SuppressLint
import android.content.Context
import android.text.InputType
import android.widget.LinearLayout
import margins.Margins
import dimens.Dimens
import localization.Strings
import androidx.appcompat.widget.o_2
import app.ui.card.AmountInputField
import app.ui.card.ContentScreen
import app.ui.FieldRule
import com.lanrevan.provin.presentation.ui.view.ProvinButton
import com.lanrevan.provin.presentation.ui.view.Typography
import ui.listeners.LinearLayoutParams

@SuppressLint("ViewConstructor")
class EditNameDialog(
    context: Context,
    onDismiss: Function0<Unit>,
    initialName: String?,
    @JvmField val onNameChanged: Function1<String, Unit>,
    override val retryAction: Function0<Unit>
) : ContentScreen.StateScreen.DismissableStateScreen(context, onDismiss, true, 4) {

    @JvmField val contentLayout: LinearLayout

    @JvmField val nameInput: AmountInputField

    val submitButton: ProvinButton.RoundedButton

    init {
        actionBar.apply {
            setTitle(Strings.localize("Edit Name"))
            moveTitleToCenter()
            setTypographyTitle(Typography.B18)
        }
        contentLayout = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            clipToPadding = false
            clipChildren = false
            setPaddingRelative(Dimens.dp(20), 0, Dimens.dp(20), Dimens.dp(20))
        }
        nameInput = AmountInputField(context, Strings.localize("Name"), InputType.TYPE_CLASS_TEXT, FieldRule.Required(FieldRule.ValidationRule.Name(true)), 16).apply {
            // The prefill happens before the watcher is attached, so it does not touch
            // submitButton.
            if (initialName != null) setText(initialName)
            refresh()
            editText?.addTextChangedListener(NameTextWatcher(this@EditNameDialog, this))
        }
        LinearLayoutParams.wrapParams().apply {
            Margins.set(
                this, 0, Dimens.dp(20), 0, contentLayout.paddingBottom)
            contentLayout.addView(nameInput, this)
        }
        submitButton = ProvinButton.RoundedButton(context).apply {
            text = Strings.submitLabel()
            setOnClickListener {
                // If the EditText or its text is missing, an empty string is passed instead of
                // null.
                onNameChanged(nameInput.editText?.text?.toString().orEmpty())
                dismiss()
            }
        }
        // Runs the watcher once so the button state matches the initial text.
        nameInput.editText?.let { it.setText(it.text) }
        // Added after the field, so the button sits below it in the vertical layout.
        contentLayout.addView(submitButton, LinearLayoutParams.wrapParams())
        setContentView(contentLayout)
    }
}
