/*
 * Builds a rounded, orange-tinted free-delivery banner. A delivery icon sits at the left, with a
 * title and subtitle beside it and a close icon at the top end. Below them is a row holding a
 * horizontal progress bar, a small square divider and the complete amount formatted for country.
 * The class creates all children as public fields, adds them in init and then ties them together
 * with constraints. It sets no subtitle text or progress value and keeps the close icon hidden, so
 * those are left to whoever holds the view.
 */
package com.lanrevan.provin.presentation.ui.screen.navigator.cart.sub

import android.content.Context
import android.content.res.ColorStateList
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import margins.Margins
import androidx.constraintlayout.widget.ConstraintLayout
import app.ui.text.TextStyles
import com.lanrevan.provin.R
import com.lanrevan.provin.core.entity.Country
import com.lanrevan.provin.presentation.component.IconView
import com.lanrevan.provin.presentation.ui.view.Typography
import app.ui.ConstraintBuilder.ConstraintSide.BottomSide
import app.ui.ConstraintBuilder.ConstraintSide.EndSide
import app.ui.ConstraintBuilder.ConstraintSide.StartSide
import app.ui.ConstraintBuilder.ConstraintSide.TopSide
import layoutdsl.constraints
import layoutdsl.idOf
import ui.listeners.ConstraintLayoutParams
import ui.listeners.LinearLayoutParams
import localization.Strings
import pricing.formatAmountInCountry
import app.theme.colors.ColorPalette
import com.lanrevan.nzcodebase.ui.drawable.ShapeBuilder
import app.ui.text.TextStyler
import dimens.Dimens
import app.ui.card.StyledTextView

class FreeDeliveryView(context: Context, val country: Country, val complete: Double): ConstraintLayout(context) {
    val deliveryIcon = IconView(context).apply {
        setColor(ColorPalette.orange)
        setIcon("delivery")
        background = ShapeBuilder(context).rectangle().fillColor(ColorPalette.orangeSoft).build()
        setPadding(Dimens.dp(10))
    }
    val closeIcon = IconView(context).apply {
        setColor(ColorPalette.gray)
        setIcon("g_quit")
        // Starts hidden; nothing in this class makes it visible.
        visibility = View.GONE

    }
    val titleView = StyledTextView(context).apply {
        TextStyles.applyTypography(this, Typography.B16)
        text = Strings.translate("Score Free delivery!")
    }
    val subtitleView = StyledTextView(context).apply {
        TextStyles.applyTypography(this, Typography.R14)
    }
    /**
     * The horizontal style attribute makes this a bar rather than a spinner. Its drawable is then
     * swapped for R.drawable.progressbar and tinted orange over orangeSoft.
     */
    val progressBar = (ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal)).apply {
        progressDrawable = resources.getDrawable(R.drawable.progressbar)
        progressTintList = ColorStateList.valueOf(ColorPalette.orange.resolve(context))
        progressBackgroundTintList = ColorStateList.valueOf(ColorPalette.orangeSoft.resolve(context))
    }

    /**
     * A 14dp square with a 2dp orange stroke over a lightSmoke fill, placed in the row between the
     * bar and the amount.
     */
    val divider =  View(context).apply {
        background = ShapeBuilder(context).apply {
            rectangle()
            state.strokeWidth = Dimens.dp(2)
            strokeColor(ColorPalette.orange)
            fillColor(ColorPalette.lightSmoke)
        }.build()
    }

    val row = LinearLayout(context).apply {
        val moneyView = StyledTextView(context).apply {
            TextStyles.applyTypography(this, Typography.B12)
            TextStyler.applyTextColor(this, ColorPalette.orange)
            // Shows the complete value passed to the constructor, formatted for the banner's
            // country.
            text = formatAmountInCountry(complete, country)
        }
        // The progress bar is wrapped in its own container inside the row
        val progressContainer = LinearLayout(context)
        // The bar fills its container's width at a fixed 10dp height. The container is added with
        // weighted params so it takes the row space left after the divider and the amount.
        progressContainer.addView(progressBar, LinearLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Dimens.dp(10)))
        orientation = LinearLayout.HORIZONTAL
        gravity = Gravity.CENTER
        addView(progressContainer, LinearLayoutParams.weight())
        addView(divider, LinearLayoutParams(Dimens.dp(14), Dimens.dp(14)))
        val moneyParams = LinearLayoutParams.wrap()
        // Gives the amount 5dp of space on the start and end sides only.
        Margins.set(moneyParams, Dimens.dp(5), 0, Dimens.dp(5), 0)
        addView(moneyView, moneyParams)
    }
    init {
        // The banner background has 8dp corners, a fill of orange at alpha 50 and a 1dp stroke of
        // orange at alpha 100.
        this.background = ShapeBuilder(context).apply {
            cornerRadius(Dimens.dp(8))
            fillColor(ColorPalette.orange.withAlpha(50))
            strokeColor(ColorPalette.orange.withAlpha(100))
            state.strokeWidth = Dimens.dp(1)
        }.build()
        // Every child is added here before the constraints block below refers to them by id.
        addView(deliveryIcon, ConstraintLayoutParams(Dimens.dp(40), Dimens.dp(40)))
        addView(titleView, ConstraintLayoutParams.match())
        addView(subtitleView, ConstraintLayoutParams.wrap())
        addView(row, ConstraintLayoutParams.match())
        addView(closeIcon, ConstraintLayoutParams(Dimens.dp(20), Dimens.dp(20)))

        this.constraints {
            // The icon is held 16dp from the parent start. Its top matches the title's top and its
            // bottom matches the subtitle's bottom, so it spans both text lines.
            margin(toParentStart(StartSide(side.startId(deliveryIcon))), Dimens.dp(16))
            margin(toTopOf(TopSide(side.topId(deliveryIcon)), titleView), Dimens.dp(16))
            margin(toBottomOf(BottomSide(idOf(deliveryIcon)), subtitleView), Dimens.dp(16))

            // The title starts 12dp after the icon, is pinned to the parent top and stops 5dp
            // before the close icon.
            margin(toEndOf(StartSide(idOf(titleView)), deliveryIcon), Dimens.dp(12))
            toParentTop(TopSide(idOf(titleView)))
            toBottomOf(BottomSide(idOf(titleView)), deliveryIcon)
            margin(toStartOf(EndSide(idOf(titleView)), closeIcon), Dimens.dp(5))

            toStartOf(StartSide(idOf(subtitleView)), titleView)
            toBottomOf(TopSide(idOf(subtitleView)), titleView)
            toBottomOf(BottomSide(idOf(subtitleView)), deliveryIcon)

            // The row sits 16dp below the subtitle, starts where the icon ends and keeps 12dp from
            // the parent end and 16dp from the bottom.
            margin(toBottomOf(TopSide(side.topId(row)), subtitleView), Dimens.dp(16))
            toEndOf(StartSide(idOf(row)), deliveryIcon)
            margin(toParentEnd(EndSide(idOf(row))), Dimens.dp(12))
            margin(toParentBottom(BottomSide(idOf(row))), Dimens.dp(16))

            // The close icon lines up with the title's top and stays 16dp from the parent end.
            toTopOf(TopSide(idOf(closeIcon)), titleView)
            margin(toParentEnd(EndSide(idOf(closeIcon))), Dimens.dp(16))
        }
    }
}
