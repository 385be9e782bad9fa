/*
 * Builds a cart row card in code: a rounded, raised white card holding a constraint layout with a
 * square product image, a two-line title, a struck-through old price, the current price, a delete
 * icon and a quantity selector. Every child gets a generated id and is added before a
 * ConstraintSet clones the layout, so the cloned sizes and margins are kept and the connections
 * between views are laid on top. The callbacks and the country are only stored. No data is bound
 * and no listeners are set here, so callers fill the public views.
 */
package product.cart

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Paint
import android.view.View
import android.widget.ImageView
import margins.Margins
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.constraintlayout.widget.ConstraintSet.BOTTOM
import androidx.constraintlayout.widget.ConstraintSet.END
import androidx.constraintlayout.widget.ConstraintSet.PARENT_ID
import androidx.constraintlayout.widget.ConstraintSet.START
import androidx.constraintlayout.widget.ConstraintSet.TOP
import app.ui.text.TextStyles
import app.model.CartItem
import app.theme.colors.ColorPalette
import app.ui.card.StyledTextView
import com.lanrevan.provin.core.entity.Country
import com.lanrevan.provin.presentation.component.IconView
import com.lanrevan.provin.presentation.ui.view.ProvinQuantitySelector
import com.lanrevan.provin.presentation.ui.view.Typography
import ui.listeners.AspectRatioLayout
import ui.listeners.CardLayoutParams
import ui.listeners.ConstraintLayoutParams
import ui.listeners.FrameParams
import com.lanrevan.nzcodebase.ui.drawable.ShapeBuilder
import app.ui.text.TextStyler
import dimens.Dimens

abstract class CartItemCardBase(context: Context) : CardView(context) {
    /**
     * The three cart callbacks are public properties so that code such as CartItemCallbacks can
     * reach them through the card.
     */
    @SuppressLint("ViewConstructor")
    class CartItemCard(
        context: Context,
        val onIncrease: (CartItem) -> Unit,
        val onDecrease: (CartItem) -> Unit,
        val onDelete: (CartItem) -> Unit,
        val country: Country,
    ) : CartItemCardBase(context) {
        val productImage: ImageView
        val titleView: StyledTextView
        val oldPriceView: StyledTextView
        val priceView: StyledTextView
        val deleteIcon: IconView
        val quantitySelector: ProvinQuantitySelector

        init {
            val r = Dimens.dp(8)
            val p = Dimens.dp(1)
            // The card's own radius and the shape background both use 8 dp, so the card outline
            // and the drawn background share one corner size.
            radius = Dimens.dp(8).toFloat()
            elevation = (Dimens.dp(5)).toFloat()
            val cardBg = ShapeBuilder(context)
            cardBg.radius(r)
            cardBg.fill(ColorPalette.whiteTertiary)
            background = cardBg.build()
            val layout = ConstraintLayout(context)
            layout.setClipChildren(false)
            // This is the square box for the product image; its size is fixed to 80 dp below and
            // its links are set in the constraint set.
            val image = AspectRatioLayout(context, 1)
            image.id = View.generateViewId()
            image.aspectRatio = 1.0f
            productImage = ImageView(context).also {
                it.id = View.generateViewId()
            }
            // Half of 20 dp is reused as the image's start inset and as the side margins of both
            // price lines; if dp(20) were 60 px, this would be 30 px.
            val imgMargin = Dimens.dp(20) / 2
            val productImageParams = FrameParams.fill()
            // margins: start, top, end, bottom
            Margins.set(productImageParams, imgMargin, 0, 0, 0)
            image.addView(productImage, productImageParams)
            val imgSize = Dimens.dp(80)
            val imgParams = ConstraintLayoutParams(imgSize, imgSize)
            Margins.set(imgParams, p, p, p, 0)
            layout.addView(image, imgParams)
            titleView = StyledTextView(context).also {
                it.id = View.generateViewId()
                TextStyler.applyColor(it, ColorPalette.nearBlack)
                TextStyles.applyTypography(it, Typography.M14)
                it.applyLineSpacing()
                // TextStyler fixes the title to two lines whatever its length.
                TextStyler.setLines(it, 2)
            }
            layout.addView(titleView, ConstraintLayoutParams.wrap())
            oldPriceView = StyledTextView(context).also {
                it.id = View.generateViewId()
                // The strike-through flag is OR-ed into the existing paint flags so the flags
                // already set stay in place.
                it.paintFlags = it.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
                TextStyler.applyColor(it, ColorPalette.darkGray)
                TextStyles.applyTypography(it, Typography.R10)
                TextStyler.applyWeight(it)
            }
            val oldPriceParams = ConstraintLayoutParams.wrap()
            Margins.set(oldPriceParams, imgMargin, Dimens.dp(2), imgMargin, 0)
            layout.addView(oldPriceView, oldPriceParams)
            priceView = StyledTextView(context).also {
                it.id = View.generateViewId()
                TextStyler.applyColor(it, ColorPalette.nearBlack)
                TextStyles.applyTypography(it, Typography.M14)
                TextStyler.applyWeight(it)
            }
            val priceParams = ConstraintLayoutParams.match()
            Margins.set(priceParams, imgMargin, Dimens.dp(2), imgMargin, 0)
            layout.addView(priceView, priceParams)
            deleteIcon = IconView(context).also {
                it.setPadding((Dimens.dp(20) / 2))
                it.id = View.generateViewId()
                it.setIcon("g_quit")
                it.setColor(ColorPalette.black)
            }
            val iconSize = Dimens.dp(40)
            layout.addView(deleteIcon, ConstraintLayoutParams(iconSize, iconSize))
            // The orange accent is resolved against this context to a concrete color before the
            // selector is built.
            quantitySelector = ProvinQuantitySelector(
                context, ColorPalette.orange.resolve(context),
                false, false, true
            ).also {
                it.minimumWidth = (Dimens.dp(65))
                it.id = View.generateViewId()
            }
            // The selector box is three minimum heights wide and one minimum height tall, read
            // once here; a minimum height of 32 px gives 96 by 32 px.
            val selectorParams = ConstraintLayoutParams(
                quantitySelector.minimumHeight * 3, quantitySelector.minimumHeight
            )
            layout.addView(quantitySelector, selectorParams)
            // Cloning comes after every child is added with its generated id, because the set only
            // records views that are in the layout when clone runs.
            ConstraintSet().also {
                it.clone(layout)
                with(it) {
                    // image
                    connect(image.id, START, PARENT_ID, START)
                    connect(image.id, TOP, PARENT_ID, TOP)
                    // Tied to both the top and the bottom of the parent, the image box is centred
                    // vertically in the card.
                    connect(image.id, BOTTOM, PARENT_ID, BOTTOM)
                    // title
                    connect(titleView.id, TOP, PARENT_ID, TOP, Dimens.dp(20) / 2)
                    connect(titleView.id, END, deleteIcon.id, START)
                    connect(titleView.id, START, image.id, END)
                    // old price
                    connect(oldPriceView.id, START, image.id, END)
                    connect(oldPriceView.id, TOP, titleView.id, BOTTOM)
                    // new price
                    connect(priceView.id, START, image.id, END)
                    connect(priceView.id, TOP, oldPriceView.id, BOTTOM)
                    // The price is the only text view tied to the parent bottom, which anchors the
                    // title, old price and price column to the card's bottom edge.
                    connect(priceView.id, BOTTOM, PARENT_ID, BOTTOM)
                    // delete
                    connect(deleteIcon.id, END, PARENT_ID, END)
                    connect(deleteIcon.id, TOP, PARENT_ID, TOP)
                    // quantity
                    connect(quantitySelector.id, END, PARENT_ID, END, Dimens.dp(20) / 2)
                    // The selector lines its top up with the price and keeps 20 dp above the card
                    // bottom and half of 20 dp from the end.
                    connect(quantitySelector.id, TOP, priceView.id, TOP)
                    connect(quantitySelector.id, BOTTOM, PARENT_ID, BOTTOM, Dimens.dp(20))
                }
            }.applyTo(layout)
            addView(layout, CardLayoutParams(-2))
        }
    }
}
