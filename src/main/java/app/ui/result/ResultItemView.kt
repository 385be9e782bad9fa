/*
 * Builds one result card in code: a white, rounded, bordered vertical layout. It holds a bold
 * date, an "Order Date" label, and a row with the product image, the product name and a price
 * column. Below that row sits an orange "View Result" button. The text views, image and button are
 * public so ResultAdapter can fill them at bind time. The old-price line and the button start
 * hidden, so binding alone decides whether they appear.
 */
package app.ui.result

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Paint
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import margins.Margins
import app.ui.text.TextStyles
import localization.Strings
import app.theme.colors.ColorPalette
import app.ui.card.RemoteImageView
import app.ui.card.StyledTextView
import ui.listeners.CardLayoutParams
import ui.listeners.LinearLayoutParams
import com.lanrevan.nzcodebase.ui.drawable.ShapeBuilder
import app.ui.state.LinearLayouts
import app.ui.text.TextStyler
import dimens.Dimens
import com.lanrevan.provin.core.entity.Country
import com.lanrevan.provin.presentation.ui.view.ProvinIconButton
import com.lanrevan.provin.presentation.ui.view.Typography

@SuppressLint("ViewConstructor")
class ResultItemView(context: Context, val country: Country) : FrameLayout(context) {
    /**
     * This init never uses it; ResultAdapter reads it to inset the last row's background.
     */
    val padding = Dimens.dp(8)
    val dateText: StyledTextView
    val productImage: RemoteImageView
    val resultText: StyledTextView
    val priceText: StyledTextView
    val totalText: StyledTextView
    val viewResultButton: ProvinIconButton

    init {
        // Both sizes are 20dp; orderDateSize is used whole for margins, and orderDatePadding is
        // mostly halved to 10dp.
        val orderDateSize = Dimens.dp(20)
        val orderDatePadding = Dimens.dp(20)
        val productImageSize = Dimens.dp(40)
        val white = ColorPalette.white

        val card = LinearLayouts.createLinearLayout(context, LinearLayout.VERTICAL)
        val cardShape = ShapeBuilder(context)
        cardShape.fill(white)
        cardShape.cornerRadius(Dimens.dp(12))
        cardShape.stroke(ColorPalette.cardBorder)
        // The stroke width is written straight into the builder's state after the stroke color is
        // set, and before build().
        cardShape.state.strokeWidth = Dimens.dp(1)
        card.background = cardShape.build()

        dateText = StyledTextView(context)
        TextStyles.applyTypography(dateText, Typography.B14)
        val dateParams = LinearLayoutParams.matchWidth()
        Margins.set(dateParams, orderDateSize, orderDateSize, 0, 0)
        card.addView(dateText, dateParams)

        val orderDateLabel = StyledTextView(context)
        TextStyles.applyTypography(orderDateLabel, Typography.M12)
        TextStyler.setTextColor(orderDateLabel, ColorPalette.gray)
        orderDateLabel.text = Strings.localize("Order Date")
        val orderDateParams = LinearLayoutParams.matchWidth()
        Margins.set(orderDateParams, orderDateSize, 0, 0, 0)
        card.addView(orderDateLabel, orderDateParams)

        val productRow = LinearLayout(context)
        productRow.orientation = LinearLayout.HORIZONTAL
        productRow.gravity = Gravity.CENTER_VERTICAL

        // the corner radius is computed with integer division before the conversion to float
        productImage = RemoteImageView((productImageSize / 3).toFloat(), context)
        productImage.scaleType = ImageView.ScaleType.FIT_XY
        // The image is a fixed square of productImageSize on both sides.
        val imageParams = LinearLayoutParams(productImageSize, productImageSize)
        Margins.set(imageParams, 0, 0, orderDatePadding / 2, 0)
        productRow.addView(productImage, imageParams)

        resultText = StyledTextView(context)
        TextStyler.setTextColor(resultText, ColorPalette.black)
        TextStyles.applyTypography(resultText, Typography.B16)
        // The weight lets the name take the free width, which pushes the price column to the end
        // of the row.
        productRow.addView(resultText, LinearLayoutParams.weighted())

        val priceColumn = LinearLayout(context)
        // The price column lays out left to right even when the rest of the view follows a
        // right-to-left locale.
        priceColumn.layoutDirection = View.LAYOUT_DIRECTION_LTR
        priceColumn.orientation = LinearLayout.VERTICAL

        priceText = StyledTextView(context)
        // A fresh generated id is set here, but nothing in this view reads it.
        priceText.id = View.generateViewId()
        TextStyles.applyTypography(priceText, Typography.R12)
        TextStyler.alignCenter(priceText)
        priceColumn.addView(priceText, LinearLayoutParams.wrapContent())

        totalText = StyledTextView(context)
        // The OR adds the strike-through flag and keeps the paint flags already set.
        totalText.paintFlags = Paint.STRIKE_THRU_TEXT_FLAG or totalText.paintFlags
        TextStyler.setTextColor(totalText, ColorPalette.darkGray)
        TextStyles.applyTypography(totalText, Typography.R12)
        TextStyler.alignCenter(totalText)
        // It stays hidden until the adapter finds an old price for the item.
        totalText.visibility = View.GONE
        priceColumn.addView(totalText, LinearLayoutParams.wrapContent())

        val priceColumnParams = LinearLayoutParams.wrapContent()
        priceColumnParams.gravity = Gravity.CENTER
        productRow.addView(priceColumn, priceColumnParams)

        val productRowParams = LinearLayoutParams.matchWidth()
        // Two of the row's margins use orderDateSize (20dp) and two use half of orderDatePadding
        // (10dp).
        Margins.set(productRowParams, orderDateSize, orderDatePadding / 2, orderDateSize, orderDatePadding / 2)
        card.addView(productRow, productRowParams)

        viewResultButton = ProvinIconButton(context)
        viewResultButton.minimumHeight = Dimens.dp(40)
        viewResultButton.setText(Strings.localize("View Result"))
        viewResultButton.setTextColor(white)
        viewResultButton.setIconColor(white)
        // The icon is named by this string and passed to setIcon unchanged.
        viewResultButton.setIcon("g_eye-outline")
        viewResultButton.setIconSize(Dimens.dp(24))
        viewResultButton.setTypography(Typography.B14)
        val buttonShape = ShapeBuilder(viewResultButton.context)
        buttonShape.cornerRadius(Dimens.dp(8))
        buttonShape.stroke(ColorPalette.smoke)
        buttonShape.fill(ColorPalette.orange)
        buttonShape.state.strokeWidth = Dimens.dp(1)
        viewResultButton.background = buttonShape.build()
        // It stays hidden until the adapter binds an item that has a result.
        viewResultButton.visibility = View.GONE
        val buttonParams = LinearLayoutParams.matchWidth()
        Margins.set(buttonParams, orderDateSize, 0, orderDateSize, orderDatePadding / 2)
        card.addView(viewResultButton, buttonParams)

        // The card is this frame's only child, laid out with CardLayoutParams.
        addView(card, CardLayoutParams.create())
    }
}
