/*
 * Defines a rounded label card for a category: a single-line centered text on a lightSlate
 * background whose selected state fills with the category's color.
 */
package app.order.view

import android.content.Context
import android.text.TextUtils
import android.view.View
import margins.Margins
import androidx.cardview.widget.CardView
import app.ui.text.TextStyles
import app.theme.colors.ColorPalette
import app.ui.card.StyledTextView
import dimens.dp
import com.lanrevan.provin.presentation.ui.view.Typography
import com.lanrevan.nzcodebase.ui.drawable.ShapeBuilder
import ui.listeners.FrameParams
import ui.util.ThemeColor

abstract class CategoryCardView(
    context: Context
) : CardView(context, null) {

    class CategoryLabelCard(
        context: Context,
        categoryColor: ThemeColor
    ) : CategoryCardView(context) {

        val labelText: StyledTextView

        init {
            // Fill comes from lightSlate normally and from categoryColor when the card is
            // selected; stroke and pressed colors are transparent.
            background = ShapeBuilder(context).apply {
                cornerRadius(dp(20))
                strokeColor(ColorPalette.transparent)
                pressedColor(ColorPalette.transparent)
                properties.strokeWidth = dp(1)
                fillColor(ColorPalette.lightSlate)
                selectedFill(categoryColor)
            }.build()

            labelText = StyledTextView(context).apply {
                TextStyles.applyTypography(this, Typography.R14)
                textAlignment = View.TEXT_ALIGNMENT_CENTER
                // Ellipsizing with a one-line limit cuts long category names at the end instead of
                // wrapping them.
                ellipsize = TextUtils.TruncateAt.END
                maxLines = 1
                val padding = dp(8)
                setPadding(padding, padding, padding, padding)
            }

            addView(
                labelText,
                FrameParams.wrapContent().apply {
                    // Adds dp(10) margins on two sides of the label, with zero on the other two.
                    Margins.set(this, dp(10), 0, dp(10), 0)
                }
            )
        }
    }
}
