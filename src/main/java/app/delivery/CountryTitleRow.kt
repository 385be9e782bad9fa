/*
 * A horizontal row made in code: a gray regular title sized to its text, and a medium amount that
 * takes the rest of the width.
 */
package app.delivery

import android.content.Context
import android.view.Gravity
import android.widget.LinearLayout
import app.theme.colors.ColorPalette
import app.ui.card.StyledTextView
import app.ui.text.TextStyler
import app.ui.text.TextStyles
import com.lanrevan.provin.core.entity.Country
import com.lanrevan.provin.presentation.ui.view.Typography
import dimens.dp
import ui.listeners.LinearLayoutParams

/**
 * One price row of step two's price details: the title at the start, the amount (in the country's
 * currency, set by the caller) at the end.
 */
class CountryTitleRow(context: Context, val country: Country?) : LinearLayout(context) {

    val titleView = StyledTextView(context).apply {
        TextStyles.applyTypography(this, Typography.R14)
        TextStyler.applyTextColor(this, ColorPalette.dimGray)
    }

    val subtitleView = StyledTextView(context).apply {
        TextStyles.applyTypography(this, Typography.M14)
        textAlignment = TEXT_ALIGNMENT_TEXT_END
    }

    init {
        // Only bottom padding is set, half of 20dp, so stacked rows sit 10dp apart.
        setPaddingRelative(0, 0, 0, dp(20) / 2)
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        addView(titleView, LinearLayoutParams.wrapContent())
        // Because it is weighted, the amount fills whatever width the title leaves, so its end
        // alignment puts the figure at the far edge.
        addView(subtitleView, LinearLayoutParams.weighted())
    }
}
