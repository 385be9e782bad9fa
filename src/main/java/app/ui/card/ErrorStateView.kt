/*
 * A centered vertical stack for error and empty screens: an optional image, a message, a detail
 * line and a button, all laid out in init. The image, message and detail start hidden. showError
 * shows only the message and the button, and uses its detail argument as the button label.
 * showMessage can also show an image, shows the detail line, and shows the button only when a
 * label is given. setEmpty forwards to showMessage, and the three set*Error helpers feed showError
 * localized texts with a "Retry" button.
 */
package app.ui.card

import android.content.Context
import android.graphics.BitmapFactory
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import margins.Margins
import app.ui.text.TextStyles
import dimens.Dimens
import ui.listeners.LinearLayoutParams
import app.theme.colors.ColorPalette
import localization.Strings
import app.ui.text.TextStyler
import com.lanrevan.provin.presentation.ui.view.ProvinButton
import com.lanrevan.provin.presentation.ui.view.Typography
import java.io.File

/** The error panel as most screens name it. */
typealias ErrorView = ErrorStateView

class ErrorStateView(context: Context) : LinearLayout(context) {
  val image:ImageView
  val message: CounterTextView
  val detail: CounterTextView
  val retryButton: ProvinButton.BorderedButton
  
  init {
    val pad = Dimens.dp(20)
    orientation = VERTICAL
    gravity = Gravity.CENTER
    setPaddingRelative(pad, 0, pad, 0)
    // A 250 dp square with center crop, hidden until showMessage receives a file.
    image = ImageView(context).apply {
      scaleType = ImageView.ScaleType.CENTER_CROP
      visibility = View.GONE
      setPadding(pad, pad, pad, pad)
    }
    val imageSize = Dimens.dp(250)
    addView(image, LinearLayoutParams(imageSize, imageSize).also { Margins.set(it, 0, 0, 0, 0) })
    
    message = CounterTextView(context).apply {
      setPaddingRelative(pad, 0, pad, 0)
      TextStyles.applyTypography(this, Typography.B16)
      TextStyler.textColor(this, ColorPalette.black)
      setLineSpacing(Dimens.dp(2).toFloat(), 1f)
      // Hidden until one of the show methods makes it visible.
      visibility = View.GONE
      textAlignment = View.TEXT_ALIGNMENT_CENTER
    }.also { addView(it, LinearLayoutParams.wrapContent().also { params -> Margins.set(params, 0, 0, 0, pad) }) }
    detail = CounterTextView(context).apply {
      setPaddingRelative(pad, 0, pad, 0)
      TextStyles.applyTypography(this, Typography.R12)
      TextStyler.textColor(this, ColorPalette.black)
      setLineSpacing(Dimens.dp(2).toFloat(), 1f)
      visibility = View.GONE
      textAlignment = View.TEXT_ALIGNMENT_CENTER
    }.also { addView(it, LinearLayoutParams.wrapContent().also { params -> Margins.set(params, 0, 0, 0, pad) }) }
    // The initial "Retry" label is replaced by whichever show method runs.
    retryButton = ProvinButton.BorderedButton(context).apply {
      text = Strings.localized("Retry")
      setPaddingRelative(pad, 0, pad, 0)
    }.also { addView(it, LinearLayoutParams.wrapContent()) }
  }
  
  /**
   * Hides the image and the detail line. strDetail becomes the button label and is not shown as
   * text, and each call replaces the button's click listener.
   */
  fun showError(strMessage: String, strDetail: String, clickAction: () -> Unit) {
      image.visibility = View.GONE
      message.visibility = View.VISIBLE
      message.text = strMessage
      detail.visibility = View.GONE
      retryButton.visibility = View.VISIBLE
      retryButton.text = strDetail
      retryButton.setOnClickListener { clickAction() }
  }
  
  /**
   * An image from [file] when it is given, the message and detail, and a button only when
   * [buttonText] is given.
   */
  fun showMessage(file: File?, strMessage: String, strDetail: String, buttonText: String?, clickAction: (() -> Unit)?) {
    // The visibility depends only on whether a file was given. If the file cannot be decoded,
    // decodeFile returns null and the visible image view is left empty.
    image.visibility = if (file != null) View.VISIBLE else View.GONE
    file?.let { image.setImageBitmap(BitmapFactory.decodeFile(it.path)) }
    message.visibility = View.VISIBLE
    message.text = strMessage
    detail.visibility = View.VISIBLE
    detail.text = strDetail
    // With a null buttonText the button is hidden and its label is cleared to an empty string.
    retryButton.visibility = if (buttonText != null) View.VISIBLE else View.GONE
    retryButton.text = buttonText ?: ""
    // The listener is set even when clickAction is null; a tap then does nothing.
    retryButton.setOnClickListener { clickAction?.invoke() }
  }

  /**
   * Same parameters and behavior as showMessage, under the name used for empty results.
   */
  fun setEmpty(file: File?, strMessage: String, strDetail: String, buttonText: String?, clickAction: (() -> Unit)?) =
    showMessage(file, strMessage, strDetail, buttonText, clickAction)

  /**
   * Shows a localized "Server Error" message with a "Retry" button that runs onRetryClick.
   */
  fun setApiError(onRetryClick: () -> Unit){
    showError(
      strMessage = Strings.localized("Server Error"),
      strDetail = Strings.localized("Retry"),
      clickAction = onRetryClick
    )
  }
  
  /**
   * Shows a localized "Oops! No item found!" message with a "Retry" button that runs onRetryClick.
   */
  fun setEmptyWhenShouldNotHappen(onRetryClick: () -> Unit) {
    showError(
      strMessage = Strings.localized("Oops! No item found!"),
      strDetail = Strings.localized("Retry"),
      clickAction = onRetryClick
    )
  }
  
  /**
   * The message text comes from Strings.networkErrorMessage instead of a fixed localized key.
   */
  fun setNetworkError(onRetryClick: () -> Unit) {
    showError(
      strMessage = Strings.networkErrorMessage(),
      strDetail = Strings.localized("Retry"),
      clickAction = onRetryClick
    )
  }
  
}
