/*
 * Gathers text setters under many interchangeable names that all end in three operations:
 * ViewColors.setTextColor for colour, setMaxLines for lines and applyTextBase for the default
 * style. A change to one of those three therefore reaches every alias, including the TextViews
 * object and the extensions below.
 */
package app.ui.text

import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.TextView
import app.theme.colors.ColorPalette
import app.views.ViewColors
import com.lanrevan.provin.presentation.ui.view.Typography
import ui.util.ThemeColor

/**
 * Text colour, line and style setters for TextViews made in code. The default style is regular 14sp
 * in near black.
 */
object TextStyler {
    fun applyTextColor(textView: TextView, color: ThemeColor) = ViewColors.setTextColor(textView, color)
    fun setTextColor(textView: TextView, color: ThemeColor) = ViewColors.setTextColor(textView, color)
    fun applyColor(textView: TextView, color: ThemeColor) = ViewColors.setTextColor(textView, color)
    fun textColor(textView: TextView, color: ThemeColor) = ViewColors.setTextColor(textView, color)
    fun setColor(textView: TextView, color: ThemeColor) = ViewColors.setTextColor(textView, color)
    fun color(textView: TextView, color: ThemeColor) = ViewColors.setTextColor(textView, color)
    fun withTextColor(textView: TextView, color: ThemeColor) = ViewColors.setTextColor(textView, color)

    fun setMaxLines(textView: TextView, lines: Int) {
        textView.maxLines = lines
        textView.ellipsize = TextUtils.TruncateAt.END
    }
    fun maxLines(textView: TextView, lines: Int) = setMaxLines(textView, lines)
    fun applyMaxLines(textView: TextView, lines: Int) = setMaxLines(textView, lines)
    fun applyLines(textView: TextView, lines: Int) = setMaxLines(textView, lines)
    fun setLines(textView: TextView, lines: Int) = setMaxLines(textView, lines)
    fun singleLine(textView: TextView) = setMaxLines(textView, 1)

    /**
     * Typography must come first: on a StyledTextView, applyTypography also sets the primary text
     * colour, and the near black set next replaces it.
     */
    fun applyTextBase(textView: TextView) {
        TextStyles.applyTypography(textView, Typography.R14)
        ViewColors.setTextColor(textView, ColorPalette.nearBlack)
    }
    fun applyDefaults(textView: TextView) = applyTextBase(textView)
    fun applyDefaultStyle(textView: TextView) = applyTextBase(textView)
    fun applyDefault(textView: TextView) = applyTextBase(textView)
    fun applyBaseStyle(textView: TextView) = applyTextBase(textView)
    fun applyEditTextStyle(textView: TextView) = applyTextBase(textView)
    fun style(textView: TextView) = applyTextBase(textView)
    fun resetStyle(textView: TextView) = applyTextBase(textView)

    /** Keeps the text to [lines] lines: a label ends in an ellipsis, an input is that many lines tall. */
    fun applyStyle(textView: TextView, lines: Int = 1) {
        // TextView.setLines fixes both the minimum and the maximum, so an empty input still keeps
        // the height of lines rows.
        if (textView is EditText) textView.setLines(lines) else setMaxLines(textView, lines)
    }
    /**
     * Only the B14 typeface changes; the text size stays as it was.
     */
    fun applyWeight(textView: TextView) = TextStyles.applyFont(textView, Typography.B14.fontFamily)
    fun emphasize(textView: TextView) = TextStyles.applyFont(textView, Typography.B14.fontFamily)

    fun allCaps(textView: TextView) = textView.setAllCaps(true)
    fun alignCenter(textView: TextView) {
        textView.textAlignment = View.TEXT_ALIGNMENT_CENTER
    }
    fun setAlignment(textView: TextView, alignment: Int) {
        textView.textAlignment = alignment
    }
    /**
     * Without font padding, the extra space above the ascent and below the descent goes too, so
     * the glyphs sit closer to the view's bounds.
     */
    fun noPadding(textView: TextView) {
        textView.setPadding(0, 0, 0, 0)
        textView.includeFontPadding = false
    }
    fun setLineSpacingMultiplier(textView: TextView) = textView.setLineSpacing(0f, 1.2f)
}

/**
 * The colour and line setters under their other names.
 */
object TextViews {
    fun applyColor(textView: TextView, color: ThemeColor) = ViewColors.setTextColor(textView, color)
    fun limitLines(textView: TextView, lines: Int) = TextStyler.setMaxLines(textView, lines)
}

/**
 * The member extension and the top-level applyColor below would both compile to
 * applyColor(TextView, ThemeColor) in this file's class, so the JVM name keeps them apart.
 */
@JvmName("applyColorOf")
fun TextView.applyColor(color: ThemeColor) = ViewColors.setTextColor(this, color)

fun applyColor(textView: TextView, color: ThemeColor) = ViewColors.setTextColor(textView, color)

fun TextView.applyBaseStyle() = TextStyler.applyBaseStyle(this)
fun TextView.applyLines(lines: Int) = TextStyler.applyLines(this, lines)
fun TextView.applyMaxLines(lines: Int) = TextStyler.applyMaxLines(this, lines)
