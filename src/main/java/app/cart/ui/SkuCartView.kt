/*
 * A card for buying one chosen SKU. A total row sits above a frame that stacks the Add To Cart
 * button, a notify-me view and the quantity counter at its bottom, and bindSku shows the ones that
 * match the stock limit and the count. CartQuantityListener routes counter changes back here: it
 * calls the matching callback, then setTotalAmount, then bindSku again with the new count.
 * selectedSku and categoryColor hold the last bound values, and that rebinding reuses them. The
 * layout transition animates views as their visibility flips.
 */
package app.cart.ui

import actions.IndexedClickListener
import android.animation.LayoutTransition
import android.annotation.SuppressLint
import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import app.ui.card.CardLayout
import app.ui.card.NotifyMeView
import app.ui.card.StyledTextView
import app.theme.colors.ColorPalette
import com.lanrevan.provin.core.entity.Country
import com.lanrevan.provin.core.entity.Product
import com.lanrevan.provin.presentation.ui.view.ProvinButton
import com.lanrevan.provin.presentation.ui.view.Typography
import pricing.formatAmountInCountry
import localization.Strings
import com.lanrevan.nzcodebase.ui.drawable.ShapeBuilder
import app.ui.text.TextStyler
import ui.listeners.FrameParams
import ui.listeners.LinearLayoutParams
import ui.util.ThemeColor
import dimens.Dimens

@SuppressLint("ViewConstructor")
class SkuCartView(
    context: Context,
    val country: Country,
    val onIterateToCartListener: () -> Unit,
    val onDeteriorateToCartListener: () -> Unit,
    val onMaxQuantityListener: () -> Unit,
    val onNotifyClickListener: ((Boolean) -> Unit)
) : CardLayout(context) {

    /**
     * This stays null until the first bindSku call, and setTotalAmount does nothing while it is
     * null.
     */
    var selectedSku: Product.Sku? = null
    /**
     * The color is orange until bindSku supplies the category color. Counter-driven rebinds then
     * pass the stored value back.
     */
    var categoryColor: ThemeColor = ColorPalette.orange

    val totalAmountView: StyledTextView
    val totalRow: LinearLayout
    val addToCartButton: ProvinButton.RoundedButton
    val counterView: QuantityCounterView
    val notifyView: NotifyMeView

    val contentLayout: FrameLayout

    init {
        val padding = Dimens.dp(20)

        val defaultPadding = Dimens.dp(20) / 2

        layoutTransition = LayoutTransition().apply {
            enableTransitionType(LayoutTransition.APPEARING)
            enableTransitionType(LayoutTransition.DISAPPEARING)
        }

        totalRow = LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
            setPadding(defaultPadding, 0, defaultPadding, padding)
            addView(
                StyledTextView(context).apply {
                    textAlignment = View.TEXT_ALIGNMENT_TEXT_START
                    text = Strings.localize("Total Amount")
                    app.ui.text.TextStyles.applyTypography(this, Typography.B14)
                    TextStyler.applyColor(this, ColorPalette.darkGray)
                },
                LinearLayoutParams.wrapContent()
            )
        }
        totalAmountView = StyledTextView(context).apply {
            TextStyler.applyColor(this, ColorPalette.nearBlack)
            app.ui.text.TextStyles.applyTypography(this, Typography.B14)
        }
        // The amount takes the width left over after the "Total Amount" label.
        totalRow.addView(totalAmountView, LinearLayoutParams.remainingWidth())

        addView(
            totalRow,
            FrameParams.create()
        )

        contentLayout = FrameLayout(context)

        addToCartButton = ProvinButton.RoundedButton(context).apply {
            text = Strings.localize("Add To Cart")
            gravity = Gravity.CENTER
            setOnClickListener(IndexedClickListener(this@SkuCartView, 1))
        }
        // All three views are stacked at the bottom of contentLayout. bindSku never shows the
        // button together with either the notify view or the counter. The notify view and the
        // counter can both show when the buy limit is below 1 and the count is above 0.
        contentLayout.addView(
            addToCartButton,
            FrameParams.create().apply { gravity = Gravity.BOTTOM }
        )

        notifyView = NotifyMeView(context, onNotifyClickListener)
        contentLayout.addView(
            notifyView,
            FrameParams.create().apply { gravity = Gravity.BOTTOM }
        )

        counterView = QuantityCounterView(context).apply {
            background = ShapeBuilder(this.context).apply {
                solidColor(ColorPalette.shadowBlack)
                cornerRadius(Dimens.dp(8))
            }.build()
            elevation = Dimens.dp(5).toFloat()
            // The listener keeps this view as its owner, so counter events come back to
            // setTotalAmount and bindSku.
            onChangeListener = CartQuantityListener(this@SkuCartView)
        }
        contentLayout.addView(
            counterView,
            FrameParams.create().apply { gravity = Gravity.BOTTOM }
        )

        addView(
            contentLayout,
            LinearLayoutParams.matchWidth()
        )
    }

    /**
     * The total is the count times the SKU's unit price, formatted for the country. For example, a
     * count of 3 at a price of 2.5 formats 7.5.
     */
    internal fun setTotalAmount(count: Int) {
        selectedSku?.let { sku ->
            totalAmountView.text =
                formatAmountInCountry(count * sku.price.price, country)
        }
    }

    /**
     * For example, buyLimit 5 with count 0 shows only the button, and the counter and total row
     * stay hidden. With count 2 the counter and total row show and the button hides. With buyLimit
     * 0 the notify view shows, and setMax(0) also hides the counter's label and minus button.
     */
    fun bindSku(sku: Product.Sku, count: Int, categoryColor: ThemeColor) {
        selectedSku = sku
        this.categoryColor = categoryColor

        addToCartButton.visibility = if (sku.buyLimit > 0 && count < 1) View.VISIBLE else View.GONE
        addToCartButton.setBackGroundColor(categoryColor)

        notifyView.visibility =
            if (sku.buyLimit < 1) View.VISIBLE else View.GONE
        notifyView.setColor(this.categoryColor)

        counterView.visibility =
            if (count > 0) View.VISIBLE else View.GONE
        counterView.setBackgroundColor(this.categoryColor)
        // The counter's max is taken from the SKU's buy limit before the count is applied.
        counterView.setMax(sku.buyLimit)
        counterView.setCount(count)

        totalRow.visibility =
            if (count > 0) View.VISIBLE else View.GONE
        // This runs after selectedSku is assigned, so the total uses the new SKU's price.
        setTotalAmount(count)
    }

    companion object {
        const val DEFAULT_COUNT = 0
    }
}
