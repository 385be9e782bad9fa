/*
 * A span that draws and measures its text in a given Typeface, and fakes any bold or italic that
 * the replaced typeface had but the new one lacks.
 */
package com.lanrevan.provin.presentation.ui.view

import android.graphics.Paint
import android.graphics.Typeface
import android.text.TextPaint
import android.text.style.TypefaceSpan

class CustomTypefaceSpan(private val newType: Typeface) : TypefaceSpan(null as String?) {

    companion object {
        private const val DEFAULT_STYLE = Typeface.NORMAL

        // Fakes the bold/italic styles the current typeface has but the new one lacks
        fun applyStyle(paint: Paint, typeface: Typeface) {
            val old = paint.typeface
            val oldStyle = old?.style ?: DEFAULT_STYLE

            // These are the style bits the old typeface has and the new one lacks. For example, an
            // old BOLD_ITALIC and a new ITALIC leave only BOLD, so only fake bold is turned on.
            val fake = oldStyle and typeface.style.inv()
            if ((fake and Typeface.BOLD) != 0) paint.isFakeBoldText = true
            if ((fake and Typeface.ITALIC) != 0) paint.textSkewX = -0.25f
            paint.typeface = typeface
        }
    }

    override fun updateDrawState(ds: TextPaint) = applyStyle(ds, newType)

    /**
     * Measuring gets the same change as drawing, so text widths match what is drawn.
     */
    override fun updateMeasureState(paint: TextPaint) = applyStyle(paint, newType)

}
