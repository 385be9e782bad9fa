/*
 * Builds the card for one parcel. The card is rounded and outlined, with a header row (delivery
 * icon, localized label, date) above a vertical nested list of cart items. OrderAdapter sets
 * dateView's text and fills the nested list through recyclerAdapter on every bind, so both stay
 * public. The card creates its cart adapter once, in init, and reuses it across rebinds.
 */
package com.lanrevan.provin.presentation.ui.screen.checkout.step2.sub

import android.annotation.SuppressLint
import android.content.Context
import android.widget.LinearLayout
import app.ui.text.TextStyles
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import orders.CartItemAdapter as CartAdapter
import app.order.view.OrderStyles
import app.theme.colors.ColorPalette
import app.views.setTextColor
import app.ui.card.ShadowCardView
import app.ui.card.StyledTextView
import dimens.Dimens
import app.ui.state.LinearLayouts
import localization.Strings
import com.lanrevan.nzcodebase.ui.drawable.ShapeBuilder
import com.lanrevan.provin.core.entity.Country
import com.lanrevan.provin.presentation.component.IconView
import com.lanrevan.provin.presentation.ui.view.Typography
import ui.listeners.CardLayoutParams
import ui.listeners.LinearLayoutParams

@SuppressLint("ViewConstructor")
class OrderCellView constructor(context: Context, cellStyle: Int, country: Country?) :
    ShadowCardView(context) {

    val dateView: StyledTextView
    /**
     * Assigned inside init while the nested RecyclerView is built, so it is set before the
     * constructor returns.
     */
    lateinit var recyclerAdapter: CartAdapter

    init {

        // Base unit of 20dp. It sizes the icon, and half of it (10dp) gives the header margins.
        val padding = Dimens.dp(20)

        // Zero elevation drops the card shadow; the 1dp stroke set below draws the edge instead.
        elevation = Dimens.dp(0).toFloat()

        background = ShapeBuilder(context).apply {
            properties.shape = 0
            setCornerRadius(Dimens.dp(8))
            setStrokeColor(ColorPalette.smoke)
            setSolidColor(ColorPalette.offWhite)
            properties.strokeWidth = Dimens.dp(1)
        }.build()

        dateView = StyledTextView(context).apply {
            TextStyles.applyTypography(this, Typography.B14)
        }

        addView(LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            addView(LinearLayouts.createLinearLayout(context, 0).apply {
                addView(IconView(context).apply {
                    setColor(ColorPalette.dimGray)
                    setIcon("delivery")
                }, LinearLayoutParams(padding, padding))
                addView(StyledTextView(context).apply {
                    TextStyles.applyTypography(this, Typography.R12)
                    setTextColor(ColorPalette.dimGray)
                    text = "${Strings.localize("Delivery Date")} :"
                }, LinearLayoutParams.wrapContent().apply {
                    setMargins(padding / 2, 0, padding / 2, 0)
                })
                // Weighted so the date takes whatever width the icon and label leave.
                addView(dateView, LinearLayoutParams.weighted())
            }, LinearLayoutParams.matchWidth().apply {
                setMargins(padding / 2, padding / 2, padding / 2, padding / 2)
            })

            addView(RecyclerView(context).apply {
                clipToPadding = false
                clipChildren = false
                // cellStyle picks an entry in OrderStyles.titleStyle whose size sets the cart row
                // size. The empty lambda passed to CartAdapter means cart rows do nothing on tap.
                val cellParam = OrderStyles.titleStyle.get(cellStyle)
                recyclerAdapter =
                    CartAdapter(cellParam.size, {}, country)
                adapter = recyclerAdapter
                layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
                // No item animator, so replacing the items on rebind is not animated.
                itemAnimator = null
            }, LinearLayoutParams.matchWidth().apply {
                // The 1dp margins on each side inset the list by the width of the card's stroke.
                setMargins(Dimens.dp(1), Dimens.dp(1), Dimens.dp(1), Dimens.dp(1))
            })
        }, CardLayoutParams.matchParent())

    }
}
