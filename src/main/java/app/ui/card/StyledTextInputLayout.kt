/*
 * Base for text fields drawn as a transparent filled box with no stroke, focused or not. Hints use
 * hint-palette colours and error display is on, so subclasses add only their own content.
 */
package app.ui.card

import android.content.Context
import android.content.res.ColorStateList
import app.theme.colors.ColorPalette
import com.google.android.material.textfield.TextInputLayout
import dimens.dp

abstract class StyledTextInputLayout(context: Context) : TextInputLayout(context, null) {
    init {
        setErrorEnabled(true)
        setBoxBackgroundMode(TextInputLayout.BOX_BACKGROUND_FILLED)
        setDefaultHintTextColor(ColorStateList.valueOf(ColorPalette.hint.resolve(context)))
        setHintTextColor(ColorStateList.valueOf(ColorPalette.hint.resolve(context)))
        boxBackgroundColor = ColorPalette.transparent.resolve(context)
        setBoxStrokeWidth(0)
        setBoxStrokeWidthFocused(0.dp)
    }

}
