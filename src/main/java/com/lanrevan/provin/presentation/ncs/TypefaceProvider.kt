/*
 * Maps each ButtonState to a system sans-serif Typeface; languageId is only stored here, and get
 * does not read it.
 */
package com.lanrevan.provin.presentation.ncs

import android.graphics.Typeface
import app.ui.card.ButtonState

/**
 * Typefaces for the four weights of Typography (bold, medium, regular, light), from the system's
 * sans-serif families; languageId is the language the texts are shown in, which LanguageManager
 * refreshes.
 */
object TypefaceProvider {
    var languageId: String? = null

    /**
     * The when has no else, so a new ButtonState must be mapped here before the code compiles.
     */
    fun get(weight: ButtonState): Typeface = when (weight) {
        ButtonState.PressedState -> Typeface.create("sans-serif", Typeface.BOLD)
        ButtonState.DisabledState -> Typeface.create("sans-serif-medium", Typeface.NORMAL)
        ButtonState.LoadingState -> Typeface.create("sans-serif-light", Typeface.NORMAL)
        ButtonState.IdleState -> Typeface.create("sans-serif", Typeface.NORMAL)
    }
}
