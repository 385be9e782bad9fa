/*
 * Builds one wallet history row in code, with no XML layout. It draws a bordered, rounded card
 * with a 40dp icon at the start. Beside the icon, the caption sits above the secondary text. At
 * the end, the primary text sits above the trailing text. The text views and icon are public so
 * callers can fill in their content. The views are added first and the constraints applied
 * afterwards, because the constraint calls refer to their ids.
 */
package com.lanrevan.provin.presentation.ui.screen.wallet.history.sub

import android.content.Context
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import app.ui.text.TextStyles
import app.theme.colors.ColorPalette
import com.lanrevan.provin.presentation.component.IconView
import com.lanrevan.provin.presentation.ui.view.Typography
import app.ui.ConstraintBuilder.Anchor
import layoutdsl.constraints
import layoutdsl.ensureId
import ui.listeners.ConstraintLayoutParams as ConstraintParams
import com.lanrevan.nzcodebase.ui.drawable.ShapeBuilder
import app.ui.card.CounterTextView
import app.ui.util.color
import dimens.Dimens

class WalletHistoryCellView(
    context: Context
) : ConstraintLayout(context) {

    val icon = IconView(context = context).apply {
        setPadding(Dimens.dp(12))
    }
    val caption = CounterTextView(context = context).apply {
        TextStyles.applyTypography(this, Typography.M14)
    }
    val secondaryText = CounterTextView(context = context).apply {
        color(ColorPalette.neutralGray)
    }
    val primaryText = CounterTextView(context = context).apply {
        TextStyles.applyTypography(this, Typography.B16)
    }
    val trailingText = CounterTextView(context = context).apply {
        color(ColorPalette.neutralGray)
    }

    init {
        // The card has a mist-gray fill, a 1dp whiteSecondary border and 8dp corners.
        background = ShapeBuilder(context = context).apply {
            fill(ColorPalette.mistGray)
            config.strokeWidth = Dimens.dp(1)
            corners(Dimens.dp(8))
            stroke(ColorPalette.whiteSecondary)
        }.build()

        // With 12dp padding on every side, 80dp leaves 56dp of content height, and the 40dp icon
        // is centred within it.
        minimumHeight = Dimens.dp(80)
        val adjust8 = Dimens.dp(12)
        setPadding(adjust8, adjust8, adjust8, adjust8)

        val lp0 = ConstraintParams(Dimens.dp(40), Dimens.dp(40))
        // Height 0 means match constraints, so the caption stretches between the icon's top and
        // the secondary text's top.
        val lp1 = ConstraintParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, 0)
        val lp2 = ConstraintParams.wrapContent()
        val lp3 = ConstraintParams.wrapContent()
        val lp4 = ConstraintParams.wrapContent()
        addView(icon, lp0)
        addView(caption, lp1)
        addView(primaryText, lp2)
        addView(secondaryText, lp3)
        addView(trailingText, lp4)

        // Square icon centred vertically at the start; two text columns stacked beside it and at the end.
        constraints {
            // The height is derived from the width at 1:1, which keeps the icon square.
            setDimensionRatio(icon.ensureId(), "H,1:1.0")
            // A bias of 0.5 centres the icon vertically in the parent.
            centerVertically(
                icon.ensureId(),
                ConstraintSet.PARENT_ID, ConstraintSet.TOP, 0,
                ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, 0,
                0.5f
            )
            toParentStart(Anchor.Start(icon.ensureId()))

            // The left column starts 12dp past the icon's end. The caption's top lines up with the
            // icon's top, and its bottom meets the secondary text.
            margin(toEndOf(Anchor.Start(Anchor.startIdOf(caption)), icon), Dimens.dp(12))
            toTopOf(Anchor.Top(caption.ensureId()), icon)
            toTopOf(Anchor.Bottom(caption.ensureId()), secondaryText)

            // The secondary text sits under the caption, and its bottom lines up with the icon's
            // bottom, so the left column spans the icon's height.
            margin(toEndOf(Anchor.Start(secondaryText.ensureId()), icon), Dimens.dp(12))
            toBottomOf(Anchor.Top(secondaryText.ensureId()), caption)
            toBottomOf(Anchor.Bottom(secondaryText.ensureId()), icon)

            // The right column is pinned to the parent's end. The primary text starts at the
            // icon's top and is stacked on the trailing text.
            toTopOf(Anchor.Top(Anchor.topIdOf(primaryText)), icon)
            toTopOf(Anchor.Bottom(primaryText.ensureId()), trailingText)
            toParentEnd(Anchor.End(primaryText.ensureId()))

            // The trailing text sits below the primary text, and its bottom lines up with the
            // icon's bottom.
            toBottomOf(Anchor.Top(trailingText.ensureId()), primaryText)
            toBottomOf(Anchor.Bottom(trailingText.ensureId()), icon)
            toParentEnd(Anchor.End(trailingText.ensureId()))
        }
    }
}
