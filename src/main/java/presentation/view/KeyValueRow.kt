/*
 * Shows one horizontal label/value line: a dim regular-weight title on the start side and a
 * medium-weight value aligned to the end. Both text views are built as fields, added in that order
 * in init, and filled through bind.
 */
package presentation.view

import android.annotation.SuppressLint
import android.content.Context
import android.view.Gravity
import android.widget.LinearLayout
import app.ui.text.TextStyles
import app.theme.colors.ColorPalette
import com.lanrevan.provin.presentation.ui.view.Typography
import dimens.Dimens.dp
import ui.listeners.LinearLayoutParams
import app.ui.text.TextStyler
import app.ui.card.CounterTextView

internal class KeyValueRow(context: Context) : LinearLayout(context) {

    val titleView = CounterTextView(context).apply {
        TextStyles.applyTypography(this, Typography.R14)
        TextStyler.applyTextColor(this, ColorPalette.dimGray)
    }

    val valueView = CounterTextView(context).apply {
        TextStyles.applyTypography(this, Typography.M14)
        TextStyler.resetStyle(this)
        textAlignment = TEXT_ALIGNMENT_TEXT_END
    }

    init {
        // Only bottom padding, half of dp(20), so stacked rows get spaced apart.
        setPaddingRelative(0, 0, 0, dp(20) / 2)
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL

        addView(titleView, LinearLayoutParams.LayoutParamsFactory.wrapContent())
        // The value gets the weighted-width params, and its end alignment pushes the text to the
        // end of the width it receives.
        addView(valueView, LinearLayoutParams.LayoutParamsFactory.weightedWidth())
    }

    @SuppressLint("SetTextI18n")
    fun bind(title: String?, value: String){
        titleView.text = title
        valueView.text = value
    }
}
