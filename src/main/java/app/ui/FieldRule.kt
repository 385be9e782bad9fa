/*
 * Describes validation for each field: a field either has no rule or is Required with one
 * ValidationRule, whose variants carry what each check needs, such as a phone repository or the
 * field a password must match.
 */
package app.ui

import android.widget.EditText
import app.common.PhoneDigitRepository

sealed class FieldRule {
  data class Required(
    val type: ValidationRule,
  ) : FieldRule()

  object NoRule : FieldRule()

  sealed class ValidationRule {
    object Unique : ValidationRule()

    object Alpha : ValidationRule()

    data class Password(val maximumSecurity: Boolean = false) : ValidationRule()

    data class Minimum(
      private val count: Int = 0,
      val number: Boolean = false
    ) : ValidationRule()

    data class MobileLibPhone(val validatorUtils: PhoneDigitRepository) : ValidationRule()

    data class Optional(val local: Boolean) : ValidationRule()

    data class Name(val local: Boolean) : ValidationRule()

    object Numeric : ValidationRule()

    data class ConfirmPassword(val field: EditText) : ValidationRule()
  }
}
