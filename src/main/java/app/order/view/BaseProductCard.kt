/*
 * Builds product card views in code: a ThumbnailLayout row with an image beside two text lines, a
 * ProductCard grid tile, and a horizontal CompactProductView. Each view is created in init, given
 * a generated id and added to its parent. The constraint-based layouts are then positioned by
 * cloning a ConstraintSet, connecting ids and applying it back. ProductCard is reused through
 * bind, which reads the product's default SKU and shows either a price-and-quantity mode or a
 * notify-me mode, depending on whether the SKU's buy limit is positive. The only mutable state is
 * notifyChecked, which bind sets and the notify click toggles.
 */
package app.order.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Paint
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import margins.Margins
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import app.ui.text.TextStyles
import app.animation.ScaleBounceAnimator
import app.recycler.Resettable
import localization.localize
import app.theme.colors.ColorPalette
import app.ui.card.RemoteImageView
import app.ui.card.StyledTextView
import dimens.dp
import app.ui.text.applyBaseStyle
import app.ui.text.applyLines
import app.ui.text.applyMaxLines
import app.views.setTextColor
import pricing.formatSkuPriceBase
import pricing.formatSkuPriceSum
import app.view.QuantitySelector
import com.lanrevan.provin.core.entity.Country
import com.lanrevan.provin.core.entity.Product
import com.lanrevan.provin.presentation.component.IconView
import com.lanrevan.provin.presentation.ui.view.ProvinIconButton
import com.lanrevan.provin.presentation.ui.view.ProvinQuantitySelector
import com.lanrevan.provin.presentation.ui.view.Typography
import com.lanrevan.nzcodebase.ui.drawable.ShapeBuilder
import ui.listeners.CardLayoutParams
import ui.listeners.ConstraintLayoutParams
import ui.listeners.LinearLayoutParams
import ui.util.ThemeColor

/** Base for product card views. */
abstract class BaseProductCard(context: Context) : CardView(context, null) {

    /**
     * Row of a 50dp thumbnail with a title and a subtitle stacked beside it; all three views are
     * public so callers fill them in.
     */
    class ThumbnailLayout(
        context: Context,
    ) : ConstraintLayout(context) {

        val thumbnail: RemoteImageView
        val titleText: StyledTextView
        val subtitleText: StyledTextView
        /**
         * Integer division of dp(20) by 4; if dp(20) returns 40 px, margin is 10 px, and any
         * remainder is dropped.
         */
        private val margin = dp(20) / 2 / 2
        private val space = dp(8)

        init {
            // Corner radius is half of space, so each corner is rounded by dp(8) / 2.
            thumbnail = RemoteImageView(
                context,
                topLeftRadius = (space / 2).toFloat(),
                topRightRadius = (space / 2).toFloat(),
                bottomLeftRadius = (space / 2).toFloat(),
                bottomRightRadius = (space / 2).toFloat(),
            ).apply {
                // ConstraintSet connects views by id, so every child needs a unique id before
                // clone is called.
                id = generateViewId()
                scaleType = ImageView.ScaleType.FIT_XY
            }
            addView(
                thumbnail,
                ConstraintLayoutParams(
                    dp(50),
                    dp(50),
                ),
            )

            titleText = StyledTextView(context).apply {
                id = generateViewId()
                setTextColor(ColorPalette.darkGray)
                TextStyles.applyTypography(this, Typography.M14)
                applyBaseStyle()
            }
            addView(titleText, ConstraintLayoutParams.wrapContent())

            subtitleText = StyledTextView(context).apply {
                id = generateViewId()
                setTextColor(ColorPalette.darkGray)
                TextStyles.applyTypography(this, Typography.R14)
                applyBaseStyle()
            }
            addView(subtitleText, ConstraintLayoutParams.wrapContent())

            // Clone must run after all addView calls so the set contains every child; applyTo then
            // writes the constraints back onto those children.
            ConstraintSet().apply {
                clone(this@ThumbnailLayout)
                connect(thumbnail.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, margin)
                // Pinning both top and bottom to the parent centers the fixed-size thumbnail
                // vertically.
                connect(thumbnail.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
                connect(thumbnail.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)

                connect(titleText.id, ConstraintSet.START, thumbnail.id, ConstraintSet.END, margin)
                // The title hangs from the thumbnail's top edge and the subtitle from its bottom
                // edge, so both text lines stay within the image's height.
                connect(titleText.id, ConstraintSet.TOP, thumbnail.id, ConstraintSet.TOP, margin)
                connect(titleText.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, margin)

                connect(subtitleText.id, ConstraintSet.START, thumbnail.id, ConstraintSet.END, margin)
                connect(subtitleText.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, margin)
                connect(subtitleText.id, ConstraintSet.BOTTOM, thumbnail.id, ConstraintSet.BOTTOM, margin)

                applyTo(this@ThumbnailLayout)
            }
        }
    }

    /**
     * Grid tile for one product, reused through bind; quantity changes, list icon taps and notify
     * taps are reported through the constructor callbacks. Resettable's resetQuantity clears only
     * the quantity selector.
     */
    @SuppressLint("ViewConstructor")
    class ProductCard(
        context: Context,
        private val country: Country?,
        accentColor: Int,
        private val onIteratedListener: (product: Product) -> Unit,
        private val onDeterioratedListener: (product: Product) -> Unit,
        private val onMaxQuantityShowSelector: () -> Unit,
        private val onNotifyMeClickListener: (skuId: Int, willNotify: Boolean) -> Unit,
        private val onFavoriteClickListener: (product: Product) -> Unit,
    ) : BaseProductCard(context), Resettable {

        private val thumbnail: RemoteImageView
        private val recommendedIcon: IconView
        private val listIcon: IconView
        private val nameText: StyledTextView
        private val priceText: StyledTextView
        private val originalPriceText: StyledTextView
        private val quantitySelector: ProvinQuantitySelector
        private val notifyMeButton: ProvinIconButton
        private val touchFeedback = ScaleBounceAnimator(this)
        /**
         * Accent color used for the notify button's icon and text while it is unchecked.
         */
        private val inactiveColor = ThemeColor(accentColor, accentColor)
        /**
         * Accent color with alpha 51, used as both fill and stroke of the unchecked notify button.
         */
        private val borderColor = ThemeColor(accentColor, accentColor).withAlpha(51)

        init {
            radius = dp(8).toFloat()
            elevation = dp(3).toFloat()
            // Turning off clipping on the card and on the container lets children draw beyond
            // their bounds.
            clipToPadding = false
            clipChildren = false

            background = ShapeBuilder(context).apply {
                cornerRadius(dp(8))
                strokeColor(ColorPalette.whiteQuaternary)
            }.build()

            val container = ConstraintLayout(context).apply {
                id = generateViewId()
                clipToPadding = false
                clipChildren = false
            }

            thumbnail = RemoteImageView(
                context,
                topLeftRadius = dp(8).toFloat(),
                topRightRadius = dp(8).toFloat(),
                bottomLeftRadius = 0f,
                bottomRightRadius = 0f,
            ).apply { id = generateViewId() }
            // Match-constraint size lets the start/end connections and the H,1:1 ratio set below
            // decide the thumbnail's width and height.
            container.addView(thumbnail, ConstraintLayoutParams.matchConstraint())

            listIcon = IconView(context).apply {
                id = generateViewId()
                setIcon("list")
                setColor(ColorPalette.gray)
            }
            container.addView(listIcon, ConstraintLayoutParams(dp(30), dp(30)))

            recommendedIcon = IconView(context).apply {
                id = generateViewId()
                setIcon("recommended")
                setColor(ColorPalette.orange)
            }
            container.addView(recommendedIcon, ConstraintLayoutParams(dp(30), dp(30)))

            nameText = StyledTextView(context).apply {
                id = generateViewId()
                TextStyles.applyTypography(this, Typography.M14)
                applyLineSpacing()
                applyMaxLines(2)
            }
            container.addView(nameText, ConstraintLayoutParams.wrapContent())

            priceText = StyledTextView(context).apply {
                id = generateViewId()
                TextStyles.applyTypography(this, Typography.B16)
                applyBaseStyle()
            }
            container.addView(
                priceText,
                ConstraintLayoutParams.alignedStart(),
            )

            originalPriceText = StyledTextView(context).apply {
                id = generateViewId()
                // The strike-through flag is OR-ed into the existing flags so the paint's other
                // flags are kept.
                paintFlags = paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
                setTextColor(ColorPalette.brightRed)
                TextStyles.applyTypography(this, Typography.B12)
                applyBaseStyle()
            }
            container.addView(originalPriceText, ConstraintLayoutParams.wrapContent())

            quantitySelector = ProvinQuantitySelector(context, accentColor).apply {
                id = generateViewId()
            }
            container.addView(quantitySelector, ConstraintLayoutParams.match())

            notifyMeButton = ProvinIconButton(context).apply {
                id = generateViewId()
                setPadding(dp(10))
                setTypography(Typography.M12)
                setIconSize(dp(24))
                setIcon("notifyMe")
            }
            container.addView(notifyMeButton, ConstraintLayoutParams.wrapContent())

            // Common spacing for this layout, dp(20) / 2 in integer pixels; originalPriceText uses
            // half of it.
            val v = dp(20) / 2
            ConstraintSet().apply {
                clone(container)

                connect(listIcon.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, v)
                connect(listIcon.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, v)

                connect(recommendedIcon.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, v)
                connect(recommendedIcon.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, v)

                // With width fixed by start and end, the H ratio makes height equal to width, so
                // the thumbnail is a square the card's width minus two margins.
                getConstraint(thumbnail.id).layout.dimensionRatio = "H,1:1"
                connect(thumbnail.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, v)
                connect(thumbnail.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, v)
                connect(thumbnail.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, v)

                connect(nameText.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, v)
                connect(nameText.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, v)
                connect(nameText.id, ConstraintSet.TOP, thumbnail.id, ConstraintSet.BOTTOM, v)

                connect(priceText.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, v)
                connect(priceText.id, ConstraintSet.TOP, nameText.id, ConstraintSet.BOTTOM, v)

                // Old price sits right of the current price and is centered on it through matching
                // top and bottom connections.
                connect(originalPriceText.id, ConstraintSet.START, priceText.id, ConstraintSet.END, v / 2)
                connect(originalPriceText.id, ConstraintSet.TOP, priceText.id, ConstraintSet.TOP)
                connect(originalPriceText.id, ConstraintSet.BOTTOM, priceText.id, ConstraintSet.BOTTOM)
                connect(originalPriceText.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)

                // Quantity selector and notify button get identical constraints and occupy the
                // same slot under the price; bind shows one and makes the other INVISIBLE.
                connect(quantitySelector.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, v)
                connect(quantitySelector.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, v)
                connect(quantitySelector.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, v)
                connect(quantitySelector.id, ConstraintSet.TOP, priceText.id, ConstraintSet.BOTTOM, v)

                connect(notifyMeButton.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, v)
                connect(notifyMeButton.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, v)
                connect(notifyMeButton.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, v)
                connect(notifyMeButton.id, ConstraintSet.TOP, priceText.id, ConstraintSet.BOTTOM, v)

                applyTo(container)
            }

            addView(container, CardLayoutParams.expanded())
        }

        /**
         * Current notify state; read by the click handler to compute the next state, so it must
         * match what setCheckNotifyMe last drew.
         */
        private var notifyChecked = false

        /**
         * Records the state and rebuilds the button's background, colors and localized label.
         * Checked uses mistGray fill, whiteSecondary stroke and darkGray content; unchecked uses
         * borderColor for fill and stroke and inactiveColor for content.
         */
        private fun setCheckNotifyMe(check: Boolean) {
            notifyChecked = check
            notifyMeButton.apply {
                background = ShapeBuilder(context).apply {
                    properties.shape = 0
                    cornerRadius(dp(12))
                    fillColor(if (check) ColorPalette.mistGray else borderColor)
                    strokeColor(if (check) ColorPalette.whiteSecondary else borderColor)
                    properties.strokeWidth = dp(1)
                }.build()
                setIconColor(if (check) ColorPalette.darkGray else inactiveColor)
                setTextColor(if (check) ColorPalette.darkGray else inactiveColor)
                setText(if (check) "Will be notified".localize() else "Notify Me".localize())
            }
        }

        override fun resetQuantity() {
            quantitySelector.reset()
        }

        /** Handles notify-me button click. */
        private fun handleNotifyMeClick(product: Product) {
            with(product) {
                // The listener gets the new state before the UI flips. For example, with
                // notifyChecked false it receives (id, true), and then the button is redrawn as
                // checked.
                onNotifyMeClickListener(defaultSku.id, !notifyChecked)
                setCheckNotifyMe(!notifyChecked)
            }
        }

        /** Binds product data. */
        fun bind(
            p: Product,
            getCountInCartListener: (skuId: Int) -> Int?,
            getNotifyStatusListener: (skuId: Int) -> Boolean?,
        ) {
            val sku = p.defaultSku
            // A buy limit of 0 or less means no purchasable quantity: with buyLimit 0 the price
            // and selector become invisible and the notify button visible; with buyLimit 3 the
            // reverse happens and the selector's max is 3.
            val withLimit = sku.buyLimit.let { it > 0 }
            val withoutLimit = withLimit.not()

            // first() throws NoSuchElementException if the product has no images, so bind requires
            // at least one.
            thumbnail.setImageUrl(p.images.first())
            nameText.text = p.name

            priceText.apply {
                // INVISIBLE, not GONE, keeps the price's space so the views constrained below it
                // do not move.
                visibility = if (withoutLimit) View.INVISIBLE else View.VISIBLE
                text = formatSkuPriceBase(sku.price, country)
            }

            recommendedIcon.apply {
                visibility = if (p.recommendationCount > 0) View.VISIBLE else View.GONE
            }

            originalPriceText.apply {
                // Strike-through price is shown only when the price reports an old price and the
                // SKU is purchasable.
                visibility = if (sku.price.hasOldPrice() && withLimit) View.VISIBLE else View.GONE
                if (sku.price.oldPrice != null) text = formatSkuPriceSum(sku.price, country)
            }

            quantitySelector.apply {
                visibility = if (withoutLimit) View.INVISIBLE else View.VISIBLE
                // Max is set only for a positive limit; otherwise the selector keeps its previous
                // max while hidden.
                if (withLimit) setMax(sku.buyLimit)
                // A null count from the listener leaves the selector's current count untouched.
                getCountInCartListener(sku.id)?.also { value ->
                    setCountSilently(value)
                }
                // The listener is replaced on each bind, so callbacks always carry the currently
                // bound product p. The zero-reached and remove-requested events are ignored.
                onChangeListener = object : QuantitySelector.QuantityChangeListener {
                    override fun onMaxReached() = this@ProductCard.onMaxQuantityShowSelector()
                    override fun onZeroReached() {}
                    override fun onDecremented() = onDeterioratedListener(p)
                    override fun onIncremented() = onIteratedListener(p)
                    override fun onRemoveRequested() {}
                }
            }

            // The list icon's tap goes to the favorite callback with the bound product.
            listIcon.setOnClickListener { onFavoriteClickListener(p) }

            // A status from the listener takes priority over the SKU's own willNotify. Comparing
            // with true turns a null result into false.
            setCheckNotifyMe((getNotifyStatusListener(sku.id) ?: sku.willNotify) == true)

            notifyMeButton.apply {
                // Visibility is the reverse of the quantity selector's, so only one of the two
                // fills the shared slot.
                visibility = if (withLimit) View.INVISIBLE else View.VISIBLE
                setOnClickListener { handleNotifyMeClick(p) }
            }
        }

        /** Handles touch events. */
        @SuppressLint("ClickableViewAccessibility")
        override fun onTouchEvent(event: MotionEvent?): Boolean {
            // A null event matches no branch, so no animation runs. Down starts the press
            // feedback, and up or cancel ends it.
            when (event?.action) {
                MotionEvent.ACTION_DOWN -> touchFeedback.onPress()
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> touchFeedback.onRelease()
            }
            // Returning super's result means the scale feedback never consumes the event, and
            // normal click handling still runs.
            return super.onTouchEvent(event)
        }
    }

    /**
     * Horizontal row of a 70dp thumbnail, a two-line title and two weighted text views, centered
     * vertically; the views are public so callers fill them in.
     */
    class CompactProductView(
        context: Context,
        val country: Country?,
    ) : FrameLayout(context) {

        val thumbnail: RemoteImageView
        val titleText: StyledTextView
        val subtitleText: StyledTextView
        val detailText: StyledTextView

        init {
            // Local spacing, dp(20) / 2 in integer pixels, used for the thumbnail's and title's
            // side margins.
            val margin = dp(20) / 2
            val layout = LinearLayout(context).apply {
                orientation = LinearLayout.HORIZONTAL
                gravity = Gravity.CENTER_VERTICAL
            }

            thumbnail = RemoteImageView(
                (dp(8) / 2).toFloat(),
                context,
            ).apply {
                id = generateViewId()
            }
            layout.addView(
                thumbnail,
                LinearLayoutParams(
                    dp(70),
                    dp(70),
                ).apply { Margins.set(this, margin, 0, 0, 0) },
            )

            titleText = StyledTextView(context).apply {
                id = generateViewId()
                TextStyles.applyTypography(this, Typography.M14)
                applyLineSpacing()
                // Unlike nameText, which uses applyMaxLines(2), this uses applyLines(2).
                applyLines(2)
            }
            layout.addView(titleText, LinearLayoutParams.wrapContent().apply { Margins.set(this, margin, 0, margin, 0) })

            subtitleText = StyledTextView(context).apply {
                id = generateViewId()
            }
            // Subtitle and detail both use weighted params, so after the fixed-size thumbnail and
            // the wrap-content title they share the row's remaining width.
            layout.addView(subtitleText, LinearLayoutParams.weighted())

            detailText = StyledTextView(context).apply {
                id = generateViewId()
                applyBaseStyle()
            }
            layout.addView(detailText, LinearLayoutParams.weighted())

            addView(layout, CardLayoutParams.expanded())
        }
    }
}
