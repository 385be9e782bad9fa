/*
 * A card with 2 dp elevation and 8 dp rounded corners, holding a horizontal row with a caption
 * text and a value text. The value is styled B14 and is always followed by the currency of the
 * row's country.
 */
package app.ui.card

import android.annotation.SuppressLint
import android.content.Context
import android.widget.LinearLayout
import androidx.cardview.widget.CardView
import app.ui.text.TextStyles
import com.lanrevan.nzcodebase.ui.drawable.ShapeBuilder
import dimens.Dimens
import ui.listeners.LinearLayoutParams
import app.theme.colors.ColorPalette
import com.lanrevan.provin.core.entity.Country
import com.lanrevan.provin.presentation.ui.view.Typography

class CountryRow(
  context: Context,
  val country: Country?
  ): CardView(context) {

  val captionView: CounterTextView
  val valueView: CounterTextView
  
  init {
    // Half of 20 dp, so the row has 10 dp padding on every side.
    val hPad = Dimens.dp(20) / 2
    elevation = Dimens.dp(2).toFloat()
    // Keeps the card at least 80 dp wide even when both texts are short.
    minimumWidth = Dimens.dp(80)
    ShapeBuilder(context).run {
      spec.shape = 0
      cornersRadius(Dimens.dp(8))
      fillColor(ColorPalette.whiteTertiary)
      build()
    }.let { background = it }
    val layout = LinearLayout(context).apply {
      orientation = LinearLayout.HORIZONTAL
      setPadding(hPad, hPad, hPad, hPad)
    }
    captionView = CounterTextView(context)
    layout.addView(captionView, LinearLayoutParams.wrapContent())
    valueView = CounterTextView(context).apply { TextStyles.applyTypography(this, Typography.B14) }
    layout.addView(valueView, LinearLayoutParams.wrapContent())
    addView(layout, LinearLayoutParams.wrapContent())
  }

  @SuppressLint("SetTextI18n")
  fun setTitleCaption(text: String) {captionView.text = "$text: "}
  
  @SuppressLint("SetTextI18n")
  fun setValue(text: String) {valueView.text = "$text ${country?.currency}"}
  
}
