/*
 * Each setter resolves its ThemeColor with the target view's own context, so the colour follows
 * that view's mode; the TextView extension at the end forwards to setTextColor.
 */
package app.views

import android.view.View
import android.widget.TextView
import ui.util.ThemeColor

/**
 * Text and background colour setters taking a ThemeColor, resolved for the view's light or dark mode.
 */
object ViewColors {
    fun setTextColor(textView: TextView, color: ThemeColor) {
        textView.setTextColor(color.resolve(textView.context))
    }

    /** The hint's colour (the shrunk v0_2.c each field calls after setting its text colour). */
    fun setHintTextColor(textView: TextView, color: ThemeColor) {
        textView.setHintTextColor(color.resolve(textView.context))
    }

    fun setBackgroundColor(view: View, color: ThemeColor) {
        view.setBackgroundColor(color.resolve(view.context))
    }

    /** Tints the elevation shadow (ambient and spot) of [view] with [color]. */
    fun setShadowColor(view: View, color: Int) {
        view.outlineAmbientShadowColor = color
        view.outlineSpotShadowColor = color
    }
}

fun TextView.setTextColor(color: ThemeColor) = ViewColors.setTextColor(this, color)
