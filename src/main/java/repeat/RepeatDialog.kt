/*
 * Shows a weekday picker under an action bar titled "Repeat": a hint text followed by the given
 * days as square toggle cells in two centered rows. Each cell reads and writes the isSelect flag
 * of its own Day, so the caller's list itself holds the choice and no separate result is returned.
 * The list must have at least seven entries, since indices 0 to 6 are read directly. A shorter
 * list throws IndexOutOfBoundsException while the view is built.
 */
package repeat

import android.annotation.SuppressLint
import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import margins.Margins
import app.ui.text.TextStyles
import localization.Strings
import app.model.Day
import app.theme.colors.ColorPalette
import dimens.Dimens
import app.ui.card.ContentScreen
import app.ui.card.CounterTextView
import com.lanrevan.nzcodebase.ui.drawable.ShapeBuilder
import app.ui.text.TextStyler
import com.lanrevan.provin.presentation.ui.view.Typography
import ui.listeners.LinearLayoutParams
import ui.listeners.LinearLayoutParams.LayoutParamsFactory

@SuppressLint("ViewConstructor")
class RepeatView(
  context: Context,
  private val days: List<Day>,
  onContentTypeActivated: () -> Unit,
) : ContentScreen.ActionBarScreen(context, onContentTypeActivated) {

  /**
   * From the 20 dp base, halfMargin is 10 dp and doubleMargin is 40 dp. margin is the plain 20 dp.
   */
  private val halfMargin = Dimens.dp(20) / 2
  private val doubleMargin = Dimens.dp(20) * 2
  private val margin = Dimens.dp(20)

  init {
    gravity = Gravity.CENTER
    actionBar.setTitle(Strings.rcs("Repeat"))

    val linear = LinearLayout(context).apply {
      orientation = LinearLayout.VERTICAL
      gravity = Gravity.CENTER_HORIZONTAL
    }
    val hint = CounterTextView(this.context).apply {
      text = Strings.rcs("Select the date when you want to take supplement")
      textAlignment = View.TEXT_ALIGNMENT_CENTER
      TextStyles.applyTypography(this, Typography.R14)
      TextStyler.textColor(this, ColorPalette.ashGray)
    }
    linear.addView(hint, LayoutParamsFactory.matchWidth())

    // The week is split into two rows: days 0-3 and days 4-6
    val subLayout1 = LinearLayout(context).apply {
      orientation = LinearLayout.HORIZONTAL
      gravity = Gravity.CENTER_HORIZONTAL
    }
    // Each cell is a 60 dp square, and halfMargin adds 10 dp of margin to every cell.
    for (i in 0 until 4) {
      val day = days[i]
      val dayView = DayView(day)
      val size = Dimens.dp(60)
      val params = LinearLayoutParams(size, size)
      Margins.set(params, 0, 0, halfMargin, 0)
      subLayout1.addView(dayView, params)
    }
    val subLayout1Params = LayoutParamsFactory.matchWidth()
    Margins.set(subLayout1Params, margin)
    linear.addView(subLayout1, subLayout1Params)

    val subLayout2 = LinearLayout(context).apply {
      orientation = LinearLayout.HORIZONTAL
      gravity = Gravity.CENTER_HORIZONTAL
    }
    // The range 4..6 is inclusive, so the second row holds three cells against four in the first.
    // Any day past index 6 is never shown.
    for (i in 4.. 6) {
      val day = days[i]
      val dayView = DayView(day)
      val size = Dimens.dp(60)
      val params = LinearLayoutParams(size, size)
      Margins.set(params, 0, 0, halfMargin, 0)
      subLayout2.addView(dayView, params)
    }
    val subLayout2Params = LayoutParamsFactory.matchWidth()
    // Unlike the first row's uniform margin, this row gets 0 in two margin positions and the 40 dp
    // doubleMargin as its last value.
    Margins.set(subLayout2Params, margin, 0, margin, doubleMargin)
    linear.addView(subLayout2, subLayout2Params)

    setContentView(linear)
  }

  /**
   * The class is inner so it can use the outer view's context. It keeps the Day it toggles, so
   * changes go straight into the caller's list.
   */
  inner class DayView(
    val day: Day
  ) : FrameLayout(this@RepeatView.context) {

    val label: CounterTextView = CounterTextView(context).apply {
      gravity = Gravity.CENTER
      TextStyles.applyTypography(this, Typography.B16)
      TextStyler.textColor(this, ColorPalette.gray)
      TextStyler.allCaps(this)
      // The day's name is turned into text with toString and shown in capitals.
      text = day.name.toString()
      textAlignment = View.TEXT_ALIGNMENT_CENTER
    }
    init {
      addView(label, LayoutParamsFactory.matchParent())
      // Assigning isEnabled goes through the overridden setEnabled below, so the first look
      // matches the stored flag.
      isEnabled = day.isSelect
      // A tap flips the Day's flag and restyles the cell. setEnabled never calls super, so the
      // view's real enabled state is left alone and later taps still arrive.
      setOnClickListener { day.isSelect = !day.isSelect; isEnabled = day.isSelect }
    }

    /**
     * Only restyles the label, building a fresh shape on each call. When enabled: violet fill with
     * white text. Otherwise: a 1 dp light-smoke outline with black text.
     */
    override fun setEnabled(enabled: Boolean) {
      with (label) {
        if (enabled) {
          TextStyler.textColor(this, ColorPalette.white)
          val shape = ShapeBuilder(this@DayView.context)
          shape.rectangle()
          shape.setSolidColor(ColorPalette.violet)
          background = shape.build()
        } else {
          TextStyler.textColor(this, ColorPalette.black)
          val shape = ShapeBuilder(this@DayView.context)
          shape.rectangle()
          shape.setStrokeColor(ColorPalette.lightSmoke)
          shape.strokeWidth(Dimens.dp(1))
          background = shape.build()
        }
      }
    }

  }
}
