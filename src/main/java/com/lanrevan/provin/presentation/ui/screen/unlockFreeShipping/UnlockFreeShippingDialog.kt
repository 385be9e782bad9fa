/*
 * Shows a bottom-sheet dialog with a progress card that tells the user how close the order amount
 * is to the free-shipping threshold. The child views are built as fields. The init block then
 * places them in a ConstraintLayout card, hands the card to the base dialog, and fills in the
 * texts and bar values from amount and balanceToFreeDelivery. The card title and the dialog title
 * switch on the same test, balanceToFreeDelivery > amount, so the two messages always agree.
 */
package com.lanrevan.provin.presentation.ui.screen.unlockFreeShipping

import android.content.Context
import android.content.res.ColorStateList
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import margins.Margins
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import app.ui.text.TextStyles
import app.theme.colors.ColorPalette
import com.lanrevan.provin.R
import com.lanrevan.provin.core.entity.Country
import com.lanrevan.provin.presentation.component.IconView
import com.lanrevan.provin.presentation.ui.architecture.BaseBottomSheetDialog
import com.lanrevan.provin.presentation.ui.view.Typography
import dimens.dp
import layoutdsl.constraints
import ui.listeners.ConstraintLayoutParams
import ui.listeners.LinearLayoutParams
import pricing.formatAmountInCountry as formatAmount
import com.lanrevan.nzcodebase.ui.drawable.ShapeBuilder
import localization.Strings
import app.ui.text.TextStyler.applyTextColor
import app.ui.card.StyledTextView

class UnlockFreeShippingDialog(
    context: Context,
    country: Country,
    amount: Double,
    balanceToFreeDelivery: Double
) : BaseBottomSheetDialog(context, withDone = false) {

    /**
     * Computed on every read, so it reports skipCollapsed as it stands at the moment the base
     * dialog asks.
     */
    override val isExpandOnShow get() = skipCollapsed

    private val icon = IconView(context).apply {
        setColor(ColorPalette.orange)
        setIcon("union")
        setBackground(
            ShapeBuilder(context).apply {
                rectangle()
                solidColor(ColorPalette.whiteSecondary)
            }.build()
        )
        setPadding(dp(10))
    }

    private val title = StyledTextView(context).apply {
        TextStyles.applyTypography(this, Typography.M14)
    }

    private val balanceToFreeShipping = StyledTextView(context).apply {
        TextStyles.applyTypography(this, Typography.B12)
        applyTextColor(this, ColorPalette.orange)
        // Shows balanceToFreeDelivery itself at the end of the bar; the remaining difference
        // appears only in the title.
        text = formatAmount(balanceToFreeDelivery, country)
    }

    /**
     * The horizontal style gives a determinate bar; its max and progress are set at the end of
     * init.
     */
    private val progressBar = ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal).apply {
        progressDrawable = resources.getDrawable(R.drawable.progressbar)
        progressTintList = ColorStateList.valueOf(
            ColorPalette.orange.resolve(context)
        )
        progressBackgroundTintList = ColorStateList.valueOf(
            ColorPalette.whiteSecondary.resolve(context)
        )

    }

    private val progressLayout = ConstraintLayout(context).apply {
        background = ShapeBuilder(context).apply {
            cornerRadius(dp(8))
            solidColor(ColorPalette.pearlWhite)
            strokeColor(ColorPalette.lightSmoke)
            config.strokeWidth = dp(1)
        }.build()
    }

    private val percentView = View(context).apply {
        background = ShapeBuilder(context).apply {
            rectangle()
            config.strokeWidth = dp(2)
            strokeColor(ColorPalette.orange)
            solidColor(ColorPalette.whiteSecondary)
        }.build()
    }

    /**
     * Builds one row: the bar sits in a weighted wrapper that takes the leftover width, followed
     * by a 14dp square marker and then the threshold amount with 5dp margins on each side.
     */
    private val summaryLayout = LinearLayout(context).apply {
        orientation = LinearLayout.HORIZONTAL
        gravity = Gravity.CENTER
        addView(
            LinearLayout(context).apply {
                addView(
                    progressBar,
                    LinearLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(10))
                )
            },
            LinearLayoutParams.LayoutParamsFactory.weighted()
        )
        addView(
            percentView,
            LinearLayoutParams(dp(14), dp(14))
        )
        addView(
            balanceToFreeShipping,
            LinearLayoutParams.LayoutParamsFactory.wrapContent().also {
                Margins.set(it, dp(5), 0, dp(5), 0)
            }
        )
    }

    private val skipCollapsed = true

    init {
        toolbar.moveTitleToCenter()
        toolbar.setTypographyTitle(Typography.B18)

        progressLayout.addView(
            icon,
            ConstraintLayoutParams(dp(40), dp(40))
        )
        progressLayout.addView(
            title,
            ConstraintLayoutParams.LayoutParamsFactory.wrapContent()
        )
        progressLayout.addView(
            summaryLayout,
            ConstraintLayoutParams.LayoutParamsFactory.matchConstraint()
        )

        progressLayout.constraints {
            icon.startSide.toParentStart() margin dp(16)
            icon.topSide.toParentTop() margin dp(16)

            // Pinning the title's top and bottom to the icon's edges centres it vertically beside
            // the 40dp icon.
            title.topSide toTopOf icon margin dp(16)
            title.bottomSide toBottomOf icon margin dp(16)
            title.startSide toEndOf icon margin dp(16)
            title.endSide.toParentEnd() margin dp(16)

            // The row starts flush with the icon's end edge, with no margin, and ends 12dp from
            // the card edge.
            summaryLayout.topSide toBottomOf title margin dp(16)
            summaryLayout.startSide toEndOf icon
            summaryLayout.endSide.toParentEnd() margin dp(12)
            summaryLayout.bottomSide.toParentBottom() margin dp(16)
        }
        // The wrapper gives the card 16dp margins on the sides and bottom and none on top; the
        // sheet height wraps its content.
        setupView(
            LinearLayout(context).apply {
                addView(
                    progressLayout,
                    LinearLayoutParams.LayoutParamsFactory.matchParent().also {
                        Margins.set(it, dp(16), 0, dp(16), dp(16))
                    }
                )
            },
            ViewGroup.LayoutParams.WRAP_CONTENT
        )

        // Example: balanceToFreeDelivery 50.0 and amount 30.0 give a title containing the
        // formatted 20.0; an amount of 50.0 or more gives the "Enjoy your shopping!" text instead.
        if (balanceToFreeDelivery > amount) {
            title.text =
                Strings.text("Only") + " ${formatAmount(balanceToFreeDelivery - amount, country)} " + Strings.text(
                    "left to unlock free shipping"
                )
        } else {
            title.text = Strings.text("Enjoy your shopping!")
        }
        // toInt truncates, so 49.99 and 30.5 become max 49 and progress 30; ProgressBar clamps an
        // amount above the threshold to max, which shows a full bar.
        progressBar.max = balanceToFreeDelivery.toInt()
        progressBar.progress = amount.toInt()
        // Same test as the title, written as a difference: the marker hides once amount reaches or
        // passes the threshold.
        percentView.isVisible = (balanceToFreeDelivery - amount) > 0.00
        if (balanceToFreeDelivery > amount) {
            setDialogTitle(Strings.text("Score Free delivery!"))
        } else {
            setDialogTitle(Strings.text("Free Shipping Unlocked"))
        }
    }

}
