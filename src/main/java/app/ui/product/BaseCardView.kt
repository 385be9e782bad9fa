/*
 * Builds rounded card views entirely in code, with no layout XML, as nested subclasses of one
 * abstract CardView. IconLabelView is an outlined card holding a horizontal row with a square icon
 * and a label after it. ProductCellView is a product grid cell that creates an image, name,
 * prices, a quantity selector, a notify-me button and a selection checkbox in init, then positions
 * them with a ConstraintSet. Each call to bind fills those views from one Product.Sku and rewires
 * the per-item callbacks, while setSelected mirrors selection into the checkbox and onTouchEvent
 * drives a press animation.
 */
package app.ui.product

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Paint
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout

import margins.Margins
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.view.setPadding
import app.ui.text.TextStyles

import com.lanrevan.provin.core.entity.Country
import com.lanrevan.provin.core.entity.Product
import com.lanrevan.provin.presentation.ui.view.ProvinIconButton
import com.lanrevan.provin.presentation.ui.view.ProvinQuantitySelector
import com.lanrevan.provin.presentation.ui.view.Typography

import app.animation.ScaleBounceAnimator
import app.theme.colors.ColorPalette
import ui.util.ThemeColor
import dimens.dp
import localization.Strings
import ui.listeners.CardLayoutParams
import ui.listeners.ConstraintLayoutParams
import ui.listeners.FrameParams
import ui.listeners.LinearLayoutParams
import pricing.formatSkuPriceBase
import pricing.formatSkuPriceSum
import app.view.QuantitySelector
import com.lanrevan.nzcodebase.ui.drawable.ShapeBuilder
import app.ui.text.applyColor
import text.applyTextStyle
import app.ui.card.RemoteImageView
import app.ui.card.StyledTextView
import app.ui.card.TintedCheckBox

abstract class BaseCardView(context: Context) : CardView(context, null) {

    @SuppressLint("ViewConstructor")
    class IconLabelView(
        context: Context,
        strokeColor: ThemeColor
    ) : BaseCardView(context) {

        val icon: ImageView
        val label: StyledTextView

        init {
            // Half of 20.dp, used only as the label's right margin; integer division drops any odd
            // pixel.
            val pad = 20.dp / 2
            val fillColor = ColorPalette.transparent
            val iconSize = 5.dp

            // внешний вид CardView:
            background = ShapeBuilder(context).apply {
                setCornerRadius(20.dp)
                setFillColor(fillColor)
                rippleColor(fillColor)
                properties.strokeWidth = 1.dp
                setStrokeColor(ColorPalette.lightSlate)
                setStrokeColor(strokeColor)
            }.build()

            // результат
            val linearLayout = LinearLayout(context).apply {
                // The same 5.dp value pads both the whole row and the icon inside it.
                setPadding(iconSize)
                orientation = LinearLayout.HORIZONTAL
                gravity = Gravity.CENTER_VERTICAL
            }
            icon = ImageView(this.context).apply {
                scaleType = ImageView.ScaleType.CENTER_INSIDE
                setPadding(iconSize)
            }
            val iconSide = 30.dp
            // The icon box is a fixed 30.dp square; with 5.dp padding on every side the image gets
            // a 20.dp area, and CENTER_INSIDE fits it there without cropping.
            linearLayout.addView(icon, LinearLayoutParams(iconSide, iconSide))
            label = StyledTextView(this.context).apply {
                TextStyles.applyTypography(this, Typography.R14)
                textAlignment = View.TEXT_ALIGNMENT_CENTER
            }
            val labelParams = FrameParams.wrapContent()
            // right margin between the label and the card edge
            Margins.set(labelParams, 0, 0, pad, 0)
            linearLayout.addView(label, labelParams)

            // The row fills the card, and the label's wrap-content width plus its right margin
            // decides where the text ends.
            addView(linearLayout, FrameParams.matchParent())
        }
    }

    @SuppressLint("ViewConstructor")
    class ProductCellView(
            context: Context,
            val country: Country,
            private val onIteratedListener: (Product.Sku) -> Unit,
            private val onDeterioratedListener: (Product.Sku) -> Unit,
            private val onMaxQuantityShowSelector: () -> Unit
    ) : BaseCardView(context) {

        private val radiusBorders: Int = 8.dp
        private val productImage: RemoteImageView
        private val nameText: StyledTextView
        private val priceText: StyledTextView
        private val originalPriceText: StyledTextView
        private val notifyMeButton: ProvinIconButton
        private val quantitySelector: ProvinQuantitySelector

        private val indentSides = 20.dp / 2
        private val notifyImageSize = 20.dp
        /**
         * Animates this card on press and release; it is driven from onTouchEvent.
         */
        private val touchHandler = ScaleBounceAnimator(this)

        private val defaultColor: ThemeColor = ColorPalette.orangeSoft
        val radioButton: TintedCheckBox

        /**
         * Holds the notify-me state the button currently shows; setCheckNotifyMe sets it, and the
         * click handler reads it to compute the next state.
         */
        var notifyChecked = false

        init {
            // внешний вид CardView:
            elevation = 3.dp.toFloat()
            background = ShapeBuilder(context).apply {
                setCornerRadius(radiusBorders)
                setFillColor(ColorPalette.whiteQuaternary)
            }.build()

            // результат
            val layout = ConstraintLayout(context).apply {
                // Every child gets a generated id because ConstraintSet connects views by id; a
                // view without one could not be constrained.
                id = View.generateViewId()
            }
            productImage = RemoteImageView(this.context, radiusBorders.toFloat(), radiusBorders.toFloat(), 0f, 0f).apply {
                id = View.generateViewId()
            }
            layout.addView(productImage, ConstraintLayoutParams.matchConstraints())
            nameText = StyledTextView(this.context).apply {
                id = View.generateViewId()
                applyColor(ColorPalette.nearBlack)
                TextStyles.applyTypography(this, Typography.M14)
                applyLineSpacing()
                maxLines = 2
            }
            layout.addView(nameText, ConstraintLayoutParams.matchWidth())
            priceText = StyledTextView(this.context).apply {
                id = View.generateViewId()
                applyColor(ColorPalette.nearBlack)
                TextStyles.applyTypography(this, Typography.M14)
                applyTextStyle()
            }
            layout.addView(priceText, ConstraintLayoutParams.wrapContent())

            originalPriceText = StyledTextView(this.context).apply {
                id = View.generateViewId()
                // OR-ing the flag adds strike-through while keeping the paint flags the view
                // already has.
                setPaintFlags(paintFlags or Paint.STRIKE_THRU_TEXT_FLAG)
                applyColor(ColorPalette.darkGray)
                TextStyles.applyTypography(this, Typography.R10)
                applyTextStyle()
            }
            layout.addView(originalPriceText, ConstraintLayoutParams.wrapContent())

            notifyMeButton = ProvinIconButton(this.context).apply {
                id = View.generateViewId()
                setPadding(10.dp)
                setTypography(Typography.M12)
                setIconSize(24.dp)
                setIcon("notifyMe")
            }
            layout.addView(notifyMeButton, ConstraintLayoutParams.matchWidth())

            quantitySelector = ProvinQuantitySelector(this.context, ColorPalette.orange.resolve(this.context)).apply {
                id = View.generateViewId()
            }
            layout.addView(quantitySelector, ConstraintLayoutParams.matchWidth())

            radioButton = TintedCheckBox(this.context).apply {
                id = View.generateViewId()
                // Starts hidden and not clickable, so touches reach the card; the adapter sets its
                // visibility on bind, and setSelected drives its checked state.
                visibility = View.INVISIBLE
                isClickable = false
                isSelected = false
            }
            val radioSize = 30.dp
            layout.addView(radioButton, FrameParams(radioSize, radioSize))

            // clone copies the layout params of the children already added, so every addView above
            // must run before this point and applyTo must run last.
            ConstraintSet().apply {
                clone(layout)

                connect(radioButton.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, indentSides)
                connect(radioButton.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, indentSides)

                connect(productImage.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, indentSides)
                connect(productImage.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, indentSides)
                connect(productImage.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, indentSides)
                // "H,1:1" derives the height from the width, so the image is a square as wide as
                // the card minus both side indents.
                getConstraint(productImage.id).layout.dimensionRatio = "H,1:1"

                connect(nameText.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, indentSides)
                connect(nameText.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, indentSides)
                connect(nameText.id, ConstraintSet.TOP, productImage.id, ConstraintSet.BOTTOM, indentSides)

                connect(priceText.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, indentSides)
                connect(priceText.id, ConstraintSet.TOP, nameText.id, ConstraintSet.BOTTOM, indentSides)
                // The old price sits to the right of the price at half the usual gap; pinning both
                // its top and bottom to the price centres it vertically on that line.
                connect(originalPriceText.id, ConstraintSet.START, priceText.id, ConstraintSet.END, indentSides / 2)
                connect(originalPriceText.id, ConstraintSet.TOP, priceText.id, ConstraintSet.TOP)
                connect(originalPriceText.id, ConstraintSet.BOTTOM, priceText.id, ConstraintSet.BOTTOM)

                // The quantity selector and the notify-me button get identical constraints and so
                // occupy the same slot; bind makes only one of them visible at a time.
                connect(quantitySelector.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, indentSides)
                connect(quantitySelector.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, indentSides)
                connect(quantitySelector.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, indentSides)
                connect(quantitySelector.id, ConstraintSet.TOP, priceText.id, ConstraintSet.BOTTOM, indentSides)

                connect(notifyMeButton.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, indentSides)
                connect(notifyMeButton.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, indentSides)
                connect(notifyMeButton.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, indentSides)
                connect(notifyMeButton.id, ConstraintSet.TOP, priceText.id, ConstraintSet.BOTTOM, indentSides)

                applyTo(layout)
            }

            addView(layout, CardLayoutParams.matchWidth())
        }

        /**
         * Rebuilds the button's background and colours on each call. Checked gives a mistGray
         * outline, a whiteSecondary fill, darkGray icon and text, and "Will be notified";
         * unchecked uses defaultColor for both outline and fill, an orange icon, black text, and
         * "Notify Me".
         */
        private fun setCheckNotifyMe(isChecked: Boolean) {
            notifyChecked = isChecked
            val view = notifyMeButton
            val sideDp = 12.dp
            view.background = ShapeBuilder(view.context).apply {
                properties.shape = GradientDrawable.RECTANGLE
                setCornerRadius(sideDp)
                setStrokeColor(if (isChecked) ColorPalette.mistGray else defaultColor)
                setFillColor(if (isChecked) ColorPalette.whiteSecondary else defaultColor)
                properties.strokeWidth = 1.dp
            }.build()
            view.setIconColor(if (isChecked) ColorPalette.darkGray else ColorPalette.orange)
            view.setTextColor(if (isChecked) ColorPalette.darkGray else ColorPalette.black)
            view.setText(if (isChecked) Strings.localize("Will be notified") else Strings.localize("Notify Me"))
        }

        @SuppressLint("SetTextI18n")
        fun bind(
                sku: Product.Sku,
                getCountInCartListener: (Int) -> (Int?),
                getNotifyStatusListener: (Int) -> (Boolean?),
                onNotifyMeClickListener: (Int, Boolean) -> (Unit)
        ) {
            // A buyLimit of 0 or less is treated as endless: the price and the selector are hidden
            // and the notify-me button is shown. For example, buyLimit 0 gives endlessNumber =
            // true, while buyLimit 5 shows the selector with its maximum set to 5.
            val maxQuantity = sku.buyLimit
            val endlessNumber = maxQuantity <= 0
            val finiteQuantity = !endlessNumber
            // Only the first image's url is loaded, and only when the list, the first image and
            // its url are all non-null.
            sku.images?.firstOrNull()?.url?.let { url ->
                productImage.setImageUrl(url)
            }
            nameText.text = sku.name

            priceText.visibility = if (finiteQuantity) View.VISIBLE else View.INVISIBLE
            priceText.text = formatSkuPriceBase(sku.price, country)
            // GONE rather than INVISIBLE, so a hidden old price takes no space beside the price;
            // it shows only when hasOldPrice holds and buyLimit is positive.
            originalPriceText.visibility = if (sku.price.hasOldPrice() && maxQuantity > 0) View.VISIBLE else View.GONE
            // The struck-through text is filled whenever oldPrice is non-null, even if the view
            // stays hidden.
            if (sku.price.oldPrice != null) {
                originalPriceText.text = formatSkuPriceSum(sku.price, country)
            }

            quantitySelector.visibility = if (finiteQuantity) View.VISIBLE else View.INVISIBLE
            if (finiteQuantity) {
                quantitySelector.setMax(maxQuantity)
            }

            sku.skuId.let { skuId ->
                val countInCart = getCountInCartListener(skuId)
                // A null count from the lookup leaves the selector's current count untouched.
                countInCart?.let {
                    quantitySelector.setCountSilently(countInCart)
                }
                // The listener is replaced on every bind, so its callbacks always receive the sku
                // bound last; zero-reached and remove requests do nothing here.
                quantitySelector.onChangeListener = object : QuantitySelector.QuantityChangeListener {
                    override fun onDecremented() {
                        onDeterioratedListener(sku)
                    }
                    override fun onIncremented() {
                        onIteratedListener(sku)
                    }
                    override fun onZeroReached() {}
                    override fun onRemoveRequested() {}
                    override fun onMaxReached() { onMaxQuantityShowSelector() }
                }

                // The lookup result takes precedence over sku.willNotify; if both are null, the ==
                // true check turns the state into false.
                val notificationEnabled = getNotifyStatusListener(skuId) ?: sku.willNotify
                setCheckNotifyMe(notificationEnabled == true)
            }
            notifyMeButton.visibility = if (endlessNumber) View.VISIBLE else View.INVISIBLE
            // The callback receives the inverted state before the button flips. For example, with
            // notifyChecked false it is called with (skuId, true), and then the button shows the
            // checked look.
            notifyMeButton.setOnClickListener {
                onNotifyMeClickListener(sku.skuId, !notifyChecked)
                setCheckNotifyMe(!notifyChecked)
            }
        }

        @SuppressLint("ClickableViewAccessibility")
        override fun onTouchEvent(event: MotionEvent?): Boolean {
            when (event?.action) {
                MotionEvent.ACTION_DOWN -> touchHandler.onPress()
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> touchHandler.onRelease()
            }
            return super.onTouchEvent(event)
        }

        /**
         * Keeps the checkbox in step with the card's selection; the adapter's onCellClick sets
         * isSelected.
         */
        override fun setSelected(isSelected: Boolean) {
            super.setSelected(isSelected)
            radioButton.isChecked = isSelected
        }
    }

}
