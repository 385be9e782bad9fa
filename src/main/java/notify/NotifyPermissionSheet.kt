/*
 * Builds a bottom sheet that asks the user to allow notifications, with the toolbar hidden. The
 * content is a centered vertical column: an orange rounded icon badge, a bold title, a message,
 * and a row holding "Not now" and "Allow" buttons. Everything is built once in the initializer and
 * handed to setupView. Each button first dismisses the sheet and then runs its own callback:
 * onDismiss for "Not now", onAllow for "Allow".
 */
package notify

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import margins.Margins
import app.ui.text.TextStyles
import localization.Strings
import app.theme.colors.ColorPalette
import dimens.Dimens
import app.ui.card.CounterTextView
import com.lanrevan.nzcodebase.ui.drawable.ShapeBuilder
import app.ui.text.TextStyler
import com.lanrevan.provin.presentation.component.IconView
import com.lanrevan.provin.presentation.ui.architecture.BaseBottomSheetDialog
import com.lanrevan.provin.presentation.ui.view.ProvinButton
import com.lanrevan.provin.presentation.ui.view.Typography
import ui.listeners.LinearLayoutParams
import ui.listeners.LinearLayoutParams.LayoutParamsFactory

class NotifyPermissionSheet(
  context: Context,
  private val onDismiss: () -> Unit,
  private val onAllow: () -> Unit,
) : BaseBottomSheetDialog(context, false) {

  init {
    // This one 20 dp value is the column padding and also the margin used around the title,
    // message and buttons.
    val padding = Dimens.dp(20)
    // The base sheet's toolbar is hidden because the column carries its own icon and title.
    toolbar.visibility = View.GONE
    val linear = LinearLayout(context).apply {
      gravity = Gravity.CENTER_HORIZONTAL
      orientation = LinearLayout.VERTICAL
      setPadding(padding, padding, padding, padding)
    }
    val icon = IconView(this.context).apply {
      setIcon("notifyMe")
      setColor(ColorPalette.whiteSecondary)
      setPadding(Dimens.dp(5), Dimens.dp(5), Dimens.dp(5), Dimens.dp(5))
      val shape = ShapeBuilder(context)
      shape.setCornerRadius(Dimens.dp(10))
      shape.setSolidColor(ColorPalette.orange)
      background = shape.build()
    }
    // The badge is a 33 dp square. With 5 dp of padding on each side, 23 dp is left for the glyph.
    val iconSize = Dimens.dp(33)
    linear.addView(icon, LinearLayoutParams(iconSize, iconSize))

    val title = CounterTextView(this.context).apply {
      TextStyles.applyTypography(this, Typography.B20)
      textAlignment = View.TEXT_ALIGNMENT_CENTER
      text = Strings.rcs("Provin wants to notify you")
    }
    val titleParams = LayoutParamsFactory.matchWidth()
    Margins.set(titleParams, padding, padding, padding, 0)
    linear.addView(title, titleParams)

    val message = CounterTextView(this.context).apply {
      TextStyles.applyTypography(this, Typography.R16)
      textAlignment = View.TEXT_ALIGNMENT_CENTER
      text = Strings.rcs("We’ll tell you when your order is on the way so you get excited and maybe do a little dance \uD83D\uDC9C")
    }
    val messageParams = LayoutParamsFactory.matchWidth()
    Margins.set(messageParams, padding)
    linear.addView(message, messageParams)

    val subLayout = LinearLayout(context).apply {
      orientation = LinearLayout.HORIZONTAL
      gravity = Gravity.CENTER_HORIZONTAL
    }
    val now = ProvinButton.RoundedButton(this.context).apply {
      TextStyler.textColor(this, ColorPalette.shadowBlack)
      TextStyles.applyTypography(this, Typography.R16)
      text = Strings.rcs("Not now")
      setBackGroundColor(ColorPalette.mistGray)
      // The nested listener gets a reference to the sheet, so it can call dismiss and the private
      // callbacks.
      setOnClickListener(DismissClickListener(this@NotifyPermissionSheet))
    }
    val nowParams = LayoutParamsFactory.wrapContent()
    Margins.set(nowParams, 0, 0, 0, padding)
    subLayout.addView(now, nowParams)

    val allow = ProvinButton.RoundedButton(this.context).apply {
      TextStyler.textColor(this, ColorPalette.whiteSecondary)
      TextStyles.applyTypography(this, Typography.R16)
      text = Strings.rcs("Allow")
      setOnClickListener(AllowClickListener(this@NotifyPermissionSheet))
    }
    val allowParams = LayoutParamsFactory.wrapContent()
    Margins.set(allowParams, padding, 0, padding, 0)
    subLayout.addView(allow, allowParams)

    linear.addView(subLayout, LayoutParamsFactory.matchWidth())

    // The column is handed to the base sheet with WRAP_CONTENT, so its size comes from the views
    // added above.
    setupView(linear, ViewGroup.LayoutParams.WRAP_CONTENT)
  }

  /**
   * Closes the sheet before calling onDismiss. Either way the button ends with the sheet
   * dismissed, whatever the callback then does.
   */
  private class DismissClickListener(private val dialog: NotifyPermissionSheet) : View.OnClickListener {
    override fun onClick(v: View) {
      dialog.dismiss()
      dialog.onDismiss()
    }
  }

  /**
   * Same order as the dismiss listener: dismiss first, then onAllow.
   */
  private class AllowClickListener(private val dialog: NotifyPermissionSheet) : View.OnClickListener {
    override fun onClick(v: View) {
      dialog.dismiss()
      dialog.onAllow()
    }
  }
}
