/*
 * Only Required rules are checked and any other rule passes. Blank text such as "  " fails first,
 * and a MobileLibPhone type then asks its own validatorUtils to accept the number.
 */
package app.util

import app.ui.FieldRule
import com.lanrevan.provin.presentation.extention.ValidationException

/** Checks a field's text against its rule; a broken rule throws [ValidationException] with the message's lookup key. */
object ValidatorUtils {
    fun validate(text: String, rule: FieldRule) {
        val required = rule as? FieldRule.Required ?: return
        if (text.isBlank()) throw ValidationException("This field is required")
        val type = required.type
        if (type is FieldRule.ValidationRule.MobileLibPhone && !type.validatorUtils.isValidPhone(text)) {
            throw ValidationException("Invalid value")
        }
    }
}
