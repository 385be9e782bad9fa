/*
 * A labelled text field that checks its trimmed text against a FieldRule. refreshValidation shows
 * or clears the error label and border, while validationError and isValid only compute the result.
 * AmountFilter limits typing to decimal amounts and reports each accepted change, and ViewTree
 * validates every visible field of a form at once.
 */
package app.ui.card

import android.annotation.SuppressLint
import android.content.Context
import android.text.InputFilter
import android.text.InputType
import android.text.Spanned
import android.text.method.PasswordTransformationMethod
import android.util.Patterns
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import app.ui.FieldRule
import localization.Strings

/**
 * The validated input: a [LabeledEditField] that checks its text against [validation] and shows
 * the error label while the text breaks the rule.
 */
@SuppressLint("ViewConstructor")
open class AmountInputField @JvmOverloads constructor(
    context: Context,
    hint: String = "",
    inputType: Int = InputType.TYPE_CLASS_TEXT,
    rule: FieldRule = FieldRule.NoRule,
    maxLength: Int? = null,
) : LabeledEditField(context) {
    /**
     * Read anew by every check, so a rule swapped in later applies from the next validation.
     */
    var validation: FieldRule = rule

    init {
        setHint(hint)
        setInputType(inputType)
        // Assigning filters replaces the whole filter array, so any filter added afterwards must
        // keep this length filter in the array to keep the limit.
        maxLength?.let { editText.filters = arrayOf(InputFilter.LengthFilter(it)) }
    }

    fun getValue(): String = getText().trim()

    fun getString(): String = getValue()

    /** The error for the current text, or null when it keeps the rule. */
    fun validationError(): String? {
        // Only a Required rule is checked; any other rule always yields no error.
        val rule = validation as? FieldRule.Required ?: return null
        val value = getValue()
        if (value.isEmpty()) {
            // An empty text passes only when the Required rule's type is Optional.
            return if (rule.type is FieldRule.ValidationRule.Optional) null else Strings.localize("This field is required")
        }
        // A Password needs at least six characters, and with maximumSecurity also a digit and a
        // letter: "abcdef" passes only without it, while "abc123" passes both. ConfirmPassword
        // compares against another field's current untrimmed text. A phone passes when splitPhone
        // returns non-null, and unlisted types pass.
        val valid = when (val type = rule.type) {
            // The code puts this rule on every e-mail field.
            FieldRule.ValidationRule.Numeric -> Patterns.EMAIL_ADDRESS.matcher(value).matches()
            is FieldRule.ValidationRule.Password -> value.length >= 6 && (!type.maximumSecurity || (value.any { it.isDigit() } && value.any { it.isLetter() }))
            is FieldRule.ValidationRule.ConfirmPassword -> value == type.field.text.toString()
            is FieldRule.ValidationRule.MobileLibPhone -> type.validatorUtils.splitPhone(value) != null
            // Only letters and whitespace are allowed, so "Ann Lee" passes and "Ann2" fails.
            FieldRule.ValidationRule.Alpha -> value.all { it.isLetter() || it.isWhitespace() }
            else -> true
        }
        return if (valid) null else Strings.localize("Invalid value")
    }

    fun isValid(): Boolean = validationError() == null

    fun isInvalid(): Boolean = !isValid()

    /** Shows or clears the error label for the current text; true when the text keeps the rule. */
    fun refreshValidation(): Boolean {
        val error = validationError()
        hasError = error != null
        errorLabel.text = error ?: ""
        // With a fixed height the hidden label is INVISIBLE, so the field keeps its height;
        // otherwise GONE collapses it.
        errorLabel.visibility = if (hasError) VISIBLE else if (fixedHeight) INVISIBLE else GONE
        editTextContainer.background = if (hasError) errorBackground else normalBackground
        return !hasError
    }

    /**
     * Clears the error display without rechecking the text, and leaves the label's text as it was.
     */
    fun refresh() {
        hasError = false
        errorLabel.visibility = if (fixedHeight) INVISIBLE else GONE
        editTextContainer.background = normalBackground
    }

    fun hidePassword() {
        editText.transformationMethod = PasswordTransformationMethod.getInstance()
    }

    fun enablePasswordToggle() {
        hidePassword()
        editTextContainer.setOnLongClickListener {
            // A long press on the container flips between masked and plain text; a null
            // transformation shows plain text.
            editText.transformationMethod = if (editText.transformationMethod == null) PasswordTransformationMethod.getInstance() else null
            true
        }
    }

    fun applyInputStyle() = setFixedHeight(true)

    fun enableClearText() {
        // Focusing the field hides its error. This replaces any focus listener set earlier on
        // editText.
        editText.setOnFocusChangeListener { _, focused -> if (focused) refresh() }
    }

    fun setMultiLine(lines: Int) {
        editText.isSingleLine = false
        editText.minLines = lines
    }

    /** The keyboard's next action moves the focus to [next]. */
    fun setNextForward(next: AmountInputField) {
        editText.imeOptions = android.view.inputmethod.EditorInfo.IME_ACTION_NEXT
        // If the next field's edit text has no id, it gets a generated one, since focus order is
        // keyed by id.
        editText.nextFocusForwardId = next.editText.id.takeIf { it != View.NO_ID } ?: View.generateViewId().also { next.editText.id = it }
    }

    companion object {
        const val DEFAULT_VALUE = 0
    }

    /** Checks the current text against the rule now (showing or clearing the error); true when it breaks it. */
    fun hasError(): Boolean = !refreshValidation()

    /** The edit text an amount filter sits on. */
    val inputEditText: EditText get() = editText

    /** The entered amount; 0 when the text is no number. */
    val amount: Double get() = getValue().toDoubleOrNull() ?: 0.0

    /**
     * Takes a change only while the text stays a number with at most [decimals] decimals, and
     * reports whether the amount is above 0, with the amount (null for an empty text).
     */
    inner class AmountFilter(private val decimals: Int, private val onChange: (Boolean, Double?) -> Unit) : InputFilter {
        override fun filter(source: CharSequence, start: Int, end: Int, dest: Spanned, dstart: Int, dend: Int): CharSequence? {
            val next = dest.replaceRange(dstart, dend, source.subSequence(start, end)).toString()
            // With two decimals, "12.34" and "." are accepted and "12.345" is not. Returning an
            // empty string keeps the typed characters out and reports nothing.
            if (!Regex("\\d*(\\.\\d{0,$decimals})?").matches(next)) return ""
            val value = next.toDoubleOrNull()
            // A lone "." parses to null, so it is reported as not above zero, with a null amount.
            onChange(value != null && value > 0, value)
            return null
        }
    }
}

/** Form helpers over a view tree. */
object ViewTree {
    /** Checks every [AmountInputField] under [group], showing each one's error; true when all keep their rules. */
    @JvmStatic
    fun validateFields(group: ViewGroup): Boolean {
        var valid = true
        for (i in 0 until group.childCount) {
            val child = group.getChildAt(i)
            if (child is AmountInputField) {
                // Only a field's own visibility counts, so a visible field inside a hidden group
                // is still checked. Every field is refreshed, so all errors show even after the
                // first failure.
                if (child.visibility == View.VISIBLE && !child.refreshValidation()) valid = false
            } else if (child is ViewGroup && !validateFields(child)) {
                valid = false
            }
        }
        return valid
    }

    /** The first [ImageView] under [group], depth first. */
    @JvmStatic
    fun findImageView(group: ViewGroup): ImageView? {
        for (i in 0 until group.childCount) {
            val child = group.getChildAt(i)
            if (child is ImageView) return child
            // Searches depth first in child order, so an ImageView nested in an earlier child wins
            // over a later direct child.
            if (child is ViewGroup) findImageView(child)?.let { return it }
        }
        return null
    }
}
