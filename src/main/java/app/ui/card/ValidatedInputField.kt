/*
 * Property and listener extensions on LabeledEditField for its text, its hint, its error label and
 * the keyboard's done action.
 */
package app.ui.card

import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.LinearLayout

/** The coupon field of step two: a [LabeledEditField] with its text, hint, error and done action. */
typealias ValidatedInputField = LabeledEditField

var LabeledEditField.text: String
    get() = getText()
    set(value) = setText(value)

/**
 * An unset hint reads as an empty string.
 */
var LabeledEditField.hint: String
    get() = editText.hint?.toString().orEmpty()
    set(value) = setHint(value)

/** The error label under the field. */
val LabeledEditField.errorContainer: View
    get() = errorLabel

/** Shows message under the field. */
fun LabeledEditField.showError(message: String) {
    // Only the flag and the label change; the container's border is left as it is.
    hasError = true
    errorLabel.text = message
    errorLabel.visibility = LinearLayout.VISIBLE
}

/** Runs onDone when the keyboard's done action is pressed in the field. */
fun LabeledEditField.setOnDoneListener(onDone: () -> Unit) {
    editText.imeOptions = EditorInfo.IME_ACTION_DONE
    // The listener returns true only for the done action, so other actions keep their default
    // handling.
    editText.setOnEditorActionListener { _, actionId, _ ->
        (actionId == EditorInfo.IME_ACTION_DONE).also { if (it) onDone() }
    }
}
