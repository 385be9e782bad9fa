/*
 * Check box with R14 black text, the check_box drawable and a tint that follows its checked state.
 */
package app.ui.card

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.ColorStateList
import androidx.appcompat.widget.AppCompatCheckBox
import app.theme.colors.ColorPalette
import app.ui.text.applyColor
import app.ui.text.applyStyles
import com.lanrevan.provin.R
import com.lanrevan.provin.presentation.ui.view.Typography

@SuppressLint("ViewConstructor")
class TintedCheckBox(context: Context) :
  AppCompatCheckBox(context, null, 0) {
  init {
    // Gives each instance a generated id, which Android needs to save and restore the checked
    // state.
    id = generateViewId()
    applyStyles(Typography.R14)
    applyColor(this, ColorPalette.black)
    val color = ColorPalette.orange
    // Made with no default style, the box has no art of its own: the placeholder box, tinted below.
    setButtonDrawable(R.drawable.check_box)

    buttonTintList = ColorStateList.valueOf(color.resolve(context))

    // The minus sign means "not checked": unchecked boxes take dimGray and checked ones orange,
    // and the first matching row wins.
    buttonTintList = ColorStateList(
      arrayOf(
        intArrayOf(-android.R.attr.state_checked),
        intArrayOf(android.R.attr.state_checked)
      ),

      intArrayOf(
        ColorPalette.dimGray.resolve(context),
        color.resolve(context)
      )
    )
  }
}
