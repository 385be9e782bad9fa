/*
 * Lays out a horizontal, vertically centred row at least 34dp tall, holding a padded 40dp icon
 * followed by a name label. Both children are public so that the list adapter can set the icon,
 * its background and the label text on each bind.
 */
package app.ui.order

import android.content.Context
import android.view.Gravity
import android.widget.LinearLayout
import margins.Margins
import app.ui.text.TextStyles
import app.theme.colors.ColorPalette
import app.ui.card.CounterTextView
import com.lanrevan.provin.presentation.component.IconView
import com.lanrevan.provin.presentation.ui.view.Typography
import dimens.Dimens
import ui.listeners.LinearLayoutParams
import app.ui.text.TextStyler

/**
 * 订单图标行视图
 */
internal class OrderIconRow(context: Context) : LinearLayout(context) {

    private val iconSize = Dimens.dp(40)
    private val iconPadding = Dimens.dp(8)
    /**
     * Half of 20dp, which is 10dp, passed to Margins.set together with the icon params.
     */
    private val labelMarginEnd = Dimens.dp(20) / 2

    val iconView: IconView
    val labelView: CounterTextView

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        minimumHeight = Dimens.dp(34)

        // 图标
        iconView = IconView(context).apply {
            // 8dp padding on every side inside the 40dp box leaves 24dp for the icon image.
            setPadding(iconPadding, iconPadding, iconPadding, iconPadding)
        }
        val iconParams = LinearLayoutParams(iconSize, iconSize)
        // labelMarginEnd is used as the icon's end margin, which puts 10dp between the icon and
        // the label.
        Margins.set(iconParams, 0, 0, labelMarginEnd, 0)
        addView(iconView, iconParams)

        // 订单名称标签
        labelView = CounterTextView(context)
        TextStyler.applyTextColor(labelView, ColorPalette.black)
        TextStyles.applyTypography(labelView, Typography.B16)
        TextStyler.applyStyle(labelView)
        addView(labelView, LinearLayoutParams.matchWidthParams())
    }
}
