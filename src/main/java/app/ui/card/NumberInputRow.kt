/*
 * Builds a rounded, bordered horizontal row with a numeric EditText in the middle and two grey
 * labels on either side, both showing the country's arabicName. The number.count.limit
 * configuration value caps the input length. When the configuration is absent or the value fails
 * StringUtils.isValid, 4 is written back to ConfigManager and used. titleView is the leading
 * label, and setTitleCaption replaces its text.
 */
package app.ui.card

import android.annotation.SuppressLint
import android.content.Context
import android.text.InputFilter
import android.text.InputType
import android.widget.LinearLayout
import app.theme.colors.ColorPalette
import ui.listeners.LinearLayoutParams
import com.lanrevan.nzcodebase.ui.drawable.ShapeBuilder
import androidx.appcompat.widget.AppCompatEditText
import app.ui.text.TextStyler
import app.ui.util.color
import dimens.dp
import utils.StringUtils
import com.lanrevan.provin.core.entity.Country
import com.lanrevan.provin.presentation.ui.view.Typography
import config.sync.ConfigManager
import java.util.Locale

@SuppressLint("ViewConstructor")
class NumberInputRow(
    context: Context,
    country: Country?,
) : LinearLayout(context) {
    val valueEdit: AppCompatEditText
    val titleView: CounterTextView

    init {
        // The horizontal padding is half of dp(20).
        val padding = dp(20) / 2
        val radius = dp(8)
        orientation = HORIZONTAL
        setPaddingRelative(padding, 0, padding, 0)
        background =
            ShapeBuilder(context)
                .apply {
                    properties.shape = 0
                    cornerRadius(radius)
                    fill(ColorPalette.white)
                    strokeColor(ColorPalette.silver)
                    properties.borderWidth = dp(1)
                    properties.borderColor = ColorPalette.orange
                }.build()
        val typography = Typography.R12
        titleView =
            CounterTextView(context).apply {
                color(ColorPalette.gray)
                app.ui.text.TextStyles.applyTypography(this, typography)
                // A null country leaves the label empty.
                text = country?.arabicName
            }
        addView(
            titleView,
            LinearLayoutParams.wrapContent(),
        )
        // The digit limit comes from the remote configuration, falling back to 4.
        val configManager = ConfigManager.getInstance()
        val conf = configManager.conf
        var cntLimit = "4"
        if (conf != null) {
            val configured = conf.getValue("number.count.limit")
            // A value that passes this check must still be a decimal integer, because toInt below
            // throws NumberFormatException otherwise.
            if (StringUtils.isValid(configured)) {
                cntLimit = configured
            } else {
                // Both fallback branches store 4, so the configuration holds the same limit this
                // row applies.
                configManager.putValue("number.count.limit", "4")
            }
        } else {
            configManager.putValue("number.count.limit", "4")
        }
        valueEdit =
            AppCompatEditText(context).apply {
                background = null
                TextStyler.applyDefaultStyle(this)
                // LengthFilter caps the character count; with a limit of 4, typing stops at 1234.
                filters = arrayOf(
                    InputFilter.LengthFilter(
                        cntLimit.toInt(),
                    ),
                )
                textAlignment = TEXT_ALIGNMENT_CENTER
                color(ColorPalette.black)
                inputType = InputType.TYPE_CLASS_NUMBER
            }
        addView(
            valueEdit,
            LinearLayoutParams.fillWeight(),
        )
        // This trailing label is not kept in a field, so setTitleCaption changes only the leading
        // one.
        addView(
            CounterTextView(context).apply {
                color(ColorPalette.gray)
                app.ui.text.TextStyles.applyTypography(this, typography)
                text = country?.arabicName
            },
            LinearLayoutParams.wrapContent(),
        )
    }

    fun setTextEditTex(text: String) {
        valueEdit.setText(text)
    }

    /**
     * Returns the EditText's Editable rather than a String; call toString to get the digits.
     */
    val value get() = valueEdit.text

    fun setTitleCaption(text: String) {
        // Lowercasing uses the device's default locale, so "ABC" becomes "abc", but the output for
        // some letters depends on the locale, such as the Turkish dotless i.
        this.titleView.text = text.lowercase(Locale.getDefault())
    }
}
