/*
 * Builds a phone-number input that puts a country selector (flag text, dial code, a down-pointing
 * arrow and a divider) in front of the inherited EditText inside the bordered container.
 * setCountry fills the selector, and fullText joins the dial code with the typed digits. validate
 * runs that joined string through ValidatorUtils with the inherited validationType, then swaps the
 * container background and error label to match the result. Clicks on the selector row go to a
 * CountryClickListener built with this field.
 */
package app.ui.card

import android.annotation.SuppressLint
import android.content.Context
import android.text.InputType
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import app.common.PhoneDigitRepository
import localization.Strings
import app.model.CountryCode
import app.theme.colors.ColorPalette
import ui.listeners.LinearLayoutParams
import app.ui.util.color
import dimens.dp
import app.util.ValidatorUtils
import com.lanrevan.nzcodebase.extenstions.logTag
import com.lanrevan.provin.presentation.component.IconView
import com.lanrevan.provin.presentation.extention.ValidationException
import com.lanrevan.provin.presentation.ui.view.Typography

@SuppressLint("ViewConstructor")
class CountryPhoneField(
    context: Context,
    validatorUtils: PhoneDigitRepository,
    val onCountryClickListener: () -> Unit,
) : LabeledEditField.ValidatedLabeledField(context, validatorUtils) {
    private val countryCodeView =
        CounterTextView(context)
    /**
     * Holds the dial code set by setCountry and takes the remaining row width through fillWeight.
     */
    private val countryNameView =
        CounterTextView(context).apply {
            color(ColorPalette.textPrimary)
            app.ui.text.TextStyles.applyTypography(this, Typography.M12)
            textAlignment = TEXT_ALIGNMENT_CENTER
        }
    val countryLayout =
        LinearLayout(context).apply {
            this.orientation = HORIZONTAL
            this.gravity = Gravity.CENTER_VERTICAL

            addView(
                countryCodeView,
                LinearLayoutParams
                    .wrapContent()
                    .apply {
                        // This gap is a quarter of dp(20), for example 10 px when dp(20) is 40 px.
                        margins.Margins.set(this, 0, 0, dp(20) / 2 / 2, 0)
                    },
            )
            addView(
                countryNameView,
                LinearLayoutParams.fillWeight(),
            )
            addView(
                IconView(context)
                    .apply {
                        setIcon("g_arrow-ios-upward-outline")
                        setColor(ColorPalette.textPrimary)
                        // Turning the icon half a turn makes the upward arrow point down.
                        rotation = 180f
                    },
                LinearLayoutParams(dp(15), dp(15))
                    .apply {
                        margins.Margins.set(this, dp(0), 0, dp(20) / 2, 0)
                    },
            )
            addView(
                CountryDividerView(context),
                LinearLayoutParams(dp(1), ViewGroup.LayoutParams.MATCH_PARENT),
            )
        }

    fun setPhoneNumber(phone: String) {
        editText.setText(phone)
    }

    init {
        dp(24)
        // Index 0 places the selector before the EditText that the parent already added, so it
        // sits at the start of the row.
        editTextContainer.addView(
            countryLayout,
            0,
            LinearLayoutParams.withWeight(0.5f),
        )
        setHint(
            Strings.translate(
                "Enter your phone number",
            ),
        )
        setInputType(InputType.TYPE_CLASS_PHONE)
        editTextContainer.setPaddingRelative(dp(20), 0, dp(20), 0)
        countryLayout.setOnClickListener(
            CountryClickListener(this)
        )
    }

    /**
     * Both parts are trimmed, which drops the leading space that setCountry adds. For example,
     * dial code 44 with typed " 7700900123 " gives 447700900123.
     */
    val fullText get() = countryNameView.text.toString().trim() + editText.text.toString().trim()

    /**
     * Returns true and clears the error state when ValidatorUtils.validate accepts fullText. A
     * ValidationException is caught, shown as an error message, and makes the method return false;
     * other exceptions propagate.
     */
    fun validate(): Boolean {
        val tvError = errorLabel
        val tvInput = editTextContainer
        try {
            val tag = logTag()
            ValidatorUtils.validate(fullText, validationType)
            Log.i(tag, "validate: true")
            ValidatorUtils.validate(fullText, validationType)
            hasError = false
            // The background is picked from current focus, so clearing an error keeps the focused
            // styling while the user is typing.
            tvInput.background = if (editText.hasFocus()) focusedBackground else normalBackground
            tvError.text = ""
            // With fixedHeight the empty label stays in the layout, so the field's height does not
            // jump.
            tvError.visibility = if (fixedHeight) VISIBLE else GONE
            return true
        } catch (e: ValidationException) {
            // errorMessage comes first; when it is null, the exception's message key is translated
            // instead.
            val msg = errorMessage ?: Strings.translate(e.messageKey)
            hasError = true
            tvInput.background = errorBackground
            // A blank message hides the label, and it keeps its space only when fixedHeight is
            // set.
            tvError.visibility =
                if (!msg.isBlank()) {
                    View.VISIBLE
                } else if (fixedHeight) {
                    View.INVISIBLE
                } else {
                    View.GONE
                }

            tvError.text = msg
            return false
        }
    }

    @SuppressLint("SetTextI18n")
    fun setCountry(country: CountryCode) {
        countryNameView.setText(" ${country.dialCode}")
        countryCodeView.text = country.flag
    }
}
