/*
 * Sets font and size from a Typography and builds styled text with the view's context; the base
 * style and the extensions here all end in applyTypography.
 */
package app.ui.text

import android.util.TypedValue
import android.widget.TextView
import app.ui.card.ButtonState
import app.ui.card.StyledTextBuilder
import app.ui.card.StyledTextView
import com.lanrevan.provin.presentation.ncs.TypefaceProvider
import com.lanrevan.provin.presentation.ui.view.Typography

/**
 * Applies a Typography (weight and size in sp) and styled texts to a TextView. A StyledTextView
 * that has chosen no colour of its own takes the primary text colour with its typography.
 */
object TextStyles {
    /**
     * The order is font, then size in sp, then the default colour on a StyledTextView, so a caller
     * that wants another colour must set it afterwards.
     */
    fun applyTypography(textView: TextView, typography: Typography) {
        applyFont(textView, typography.fontFamily)
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, typography.size.toFloat())
        if (textView is StyledTextView) textView.applyDefaultTextColor()
    }

    fun applyFont(textView: TextView, weight: ButtonState) {
        textView.typeface = TypefaceProvider.get(weight)
    }

    fun setStyledText(textView: TextView, builder: StyledTextBuilder) {
        textView.text = builder.build(textView.context)
    }
}

fun setTextAppearance(textView: TextView, typography: Typography) = TextStyles.applyTypography(textView, typography)

/**
 * Renamed on the JVM because the top-level setTextAppearance above has the same signature in this
 * file's class.
 */
@JvmName("setTextAppearanceOf")
fun TextView.setTextAppearance(typography: Typography) = TextStyles.applyTypography(this, typography)

fun TextView.applyStyles(typography: Typography) = TextStyles.applyTypography(this, typography)
