/*
 * Builds a fixed cart row in code. The row is a rounded, bordered card holding a color dot, a
 * column with the name and an icon-plus-sku line, and a quantity-and-price row. The inner views
 * are public fields and stay empty here; CartAdapter fills them on each bind, so the layout is
 * built once per holder and only its content changes.
 */
package app.cart

import android.annotation.SuppressLint
import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import margins.Margins
import app.ui.text.TextStyles
import com.lanrevan.provin.core.entity.Country
import com.lanrevan.provin.presentation.component.IconView
import com.lanrevan.provin.presentation.ui.view.Typography
import dimens.dp
import com.lanrevan.nzcodebase.ui.drawable.ShapeBuilder
import ui.listeners.LinearLayoutParams
import app.ui.text.TextStyler
import app.theme.colors.ColorPalette
import app.ui.card.StyledTextView

/**
 * The context-and-country constructor is the only one, so the lint check for the standard view
 * constructors is silenced.
 */
@SuppressLint("ViewConstructor")
class CartItemView(context: Context, val country: Country?) : LinearLayout(context) {
    /**
     * Gets its tinted rounded background from the adapter at bind time; here it only receives a
     * size and a position.
     */
    val colorDot: View
    val icon: IconView
    val nameText: StyledTextView

    val skuText: StyledTextView
    val quantityText: StyledTextView
    val priceText: StyledTextView

    init {
        val padding = dp(20)
        // 10dp, used as the gap between the dot and the text column.
        val halfPadding = dp(20) / 2
        orientation = HORIZONTAL
        val bgDrawable = ShapeBuilder(context).apply {
            properties.shape = 0
            cornerRadius(dp(16))
            strokeColor(ColorPalette.mistGray)
            solidColor(ColorPalette.white)
            properties.strokeWidth = dp(1)
        }.build()
        background = bgDrawable
        // 20dp padding on every side of the card.
        this.setPadding(padding, padding, padding, padding)

        colorDot = View(context)
        val dotSize = dp(20)
        val dotParams = LinearLayoutParams(dotSize, dotSize)
        // Pinned to the top so the dot lines up with the name rather than with the middle of the
        // taller column.
        dotParams.gravity = Gravity.TOP
        Margins.set(dotParams, 0, 0, halfPadding, 0)
        addView(colorDot, dotParams)

        val column = LinearLayout(context)
        column.orientation = VERTICAL
        nameText = StyledTextView(context).apply {
            TextStyler.applyColor(this, ColorPalette.black)
            TextStyles.applyTypography(this, Typography.B16)
        }
        column.addView(nameText, LinearLayoutParams.wrapContent())

        val skuRow = LinearLayout(context)
        skuRow.orientation = HORIZONTAL
        icon = IconView(context).apply {
            setColor(ColorPalette.black)
        }
        val iconSize = dp(20)
        val iconParams = LinearLayoutParams(iconSize, iconSize)
        iconParams.gravity = Gravity.CENTER
        Margins.set(iconParams, 0, 0, dp(5), 0)
        skuRow.addView(icon, iconParams)

        skuText = StyledTextView(context)
        skuRow.addView(skuText, LinearLayoutParams.wrapContent())

        val skuRowParams = LinearLayoutParams.wrapContent()
        Margins.set(skuRowParams, 0, dp(5), 0, 0)
        column.addView(skuRow, skuRowParams)
        addView(column, LinearLayoutParams.wrapMatchParent())

        val priceRow = LinearLayout(context)
        // Forced left-to-right so "count X " always sits before the price, even under a
        // right-to-left locale.
        priceRow.layoutDirection = LAYOUT_DIRECTION_LTR
        priceRow.orientation = HORIZONTAL

        quantityText = StyledTextView(context).apply {
            this.id = generateViewId()
            TextStyles.applyTypography(this, Typography.R12)
        }
        priceRow.addView(quantityText, LinearLayoutParams.wrapContent())

        priceText = StyledTextView(context).apply {
            this.id = generateViewId()
            TextStyles.applyTypography(this, Typography.R12)
            TextStyler.emphasize(this)
        }
        priceRow.addView(priceText, LinearLayoutParams.wrapContent())

        val priceRowParams = LinearLayoutParams.wrapContent()
        // In this horizontal row, the gravity centers the price row vertically within the card.
        priceRowParams.gravity = Gravity.CENTER
        addView(priceRow, priceRowParams)
    }
}
