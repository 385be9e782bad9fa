/*
 * Builds a compact outlined product card in code: a 40 dp image beside a bold two-line title, a
 * struck-through price, a bold price, a bordered add icon at the end and a badge under the texts.
 * Views get generated ids and are added to a constraint layout before a ConstraintSet clones it
 * and adds the links, so sizes from the layout params are kept. The class only stores its
 * callbacks and country and sets no text or listeners; whoever holds the public views binds them.
 */
package product.cart

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Paint
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import margins.Margins
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.constraintlayout.widget.ConstraintSet.BOTTOM
import androidx.constraintlayout.widget.ConstraintSet.END
import androidx.constraintlayout.widget.ConstraintSet.PARENT_ID
import androidx.constraintlayout.widget.ConstraintSet.START
import androidx.constraintlayout.widget.ConstraintSet.TOP
import app.ui.text.TextStyles
import app.language2.LanguageManager
import app.model.ItemContainerWithPurchaseTogether.PurchaseTogether.PurchaseProduct
import app.theme.colors.ColorPalette
import app.theme.colors.DimensionUtils
import app.ui.card.StyledTextView
import com.lanrevan.provin.core.entity.Country
import com.lanrevan.provin.presentation.component.IconView
import com.lanrevan.provin.presentation.ui.view.Typography
import ui.listeners.AspectRatioLayout
import ui.listeners.CardLayoutParams
import ui.listeners.ConstraintLayoutParams
import ui.listeners.FrameParams
import com.lanrevan.nzcodebase.ui.drawable.ShapeBuilder
import app.ui.text.TextStyler
import dimens.Dimens

abstract class ProductItemViewBase(context: Context) : FrameLayout(context) {
    /**
     * onIterated and country are public so a binder can reach them from the view;
     * localizationManager is read here only to pick the badge text size.
     */
    @SuppressLint("ViewConstructor")
    class ProductItemView(
        context: Context,
        private val localizationManager: LanguageManager,
        val onIterated: (PurchaseProduct) -> Unit,
        val country: Country
    ) : ProductItemViewBase(context) {
        val productImage: ImageView
        val titleView: StyledTextView
        val priceView: StyledTextView
        val secondaryPriceView: StyledTextView
        val badgeView: StyledTextView
        val addIcon: IconView

        init {
            // r is the corner radius shared by the card and add icon backgrounds, p is a one-dp
            // margin around the image, and ins is a half spacing used as the gap between the image
            // and the text.
            val r = Dimens.dp(8)
            val p = Dimens.dp(1)
            val ins = DimensionUtils.halfSpacing()
            val margin = Dimens.dp(2)
            // With no elevation, the card is set apart by its one-dp pale border instead of a
            // shadow.
            elevation = 0f
            val cardBg = ShapeBuilder(context)
            cardBg.radius(r)
            cardBg.state.strokeWidth = Dimens.dp(1)
            cardBg.strokeColor(ColorPalette.paleGrayAlt)
            cardBg.fill(ColorPalette.whiteTertiary)
            background = cardBg.build()
            val layout = ConstraintLayout(context)
            layout.setClipChildren(false)
            val image = AspectRatioLayout(context, 1)
            image.id = View.generateViewId()
            image.aspectRatio = 1.0f
            productImage = ImageView(context).also {
                it.id = View.generateViewId()
            }
            image.addView(
                productImage,
                FrameParams.fill()
            )
            // The image box is a fixed 40 dp square, and its constraints further down also tie it
            // to the title and the bold price.
            val imgSize = Dimens.dp(40)
            val imgParams = ConstraintLayoutParams(imgSize, imgSize)
            // margins: start, top, end, bottom
            Margins.set(imgParams, p, p, p, 0)
            layout.addView(image, imgParams)
            titleView = StyledTextView(context).also {
                it.id = View.generateViewId()
                TextStyler.applyColor(it, ColorPalette.nearBlack)
                TextStyles.applyTypography(it, Typography.B10)
                TextStyler.setMaxLines(it, 2)
            }
            layout.addView(titleView, ConstraintLayoutParams.wrap())
            priceView = StyledTextView(context).also {
                it.id = View.generateViewId()
                // priceView carries the strike-through and gray color, while secondaryPriceView
                // below it holds the bold price.
                it.paintFlags = it.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
                TextStyler.applyColor(it, ColorPalette.darkGray)
                TextStyles.applyTypography(it, Typography.M10)
                TextStyler.applyWeight(it)
            }
            layout.addView(
                priceView, ConstraintLayoutParams.wrap()
            )
            secondaryPriceView = StyledTextView(context).also {
                it.id = View.generateViewId()
                TextStyler.applyColor(it, ColorPalette.nearBlack)
                TextStyles.applyTypography(it, Typography.B10)
                TextStyler.applyWeight(it)
            }
            layout.addView(secondaryPriceView, ConstraintLayoutParams.match())
            // The add icon gets its own rounded, bordered background matching the card, with 2 dp
            // of padding inside its 24 dp box.
            addIcon = IconView(context).also {
                it.id = View.generateViewId()
                it.setIcon("g_plus-outline")
                it.setColor(ColorPalette.black)
                val bgIcon = ShapeBuilder(it.context)
                bgIcon.radius(r)
                bgIcon.state.strokeWidth = Dimens.dp(1)
                bgIcon.strokeColor(ColorPalette.paleGrayAlt)
                bgIcon.fill(ColorPalette.whiteTertiary)
                it.background = bgIcon.build()
                it.setPadding(Dimens.dp(2))
            }
            val iconSize = Dimens.dp(24)
            layout.addView(addIcon, ConstraintLayoutParams(iconSize, iconSize))
            badgeView = StyledTextView(context).also {
                it.id = View.generateViewId()
                val badgePadding = Dimens.dp(5)
                it.setPadding(badgePadding, badgePadding, badgePadding, badgePadding)
                // Right-to-left layouts use the smaller badge text size, M8 instead of M10.
                if (localizationManager.isRtl()) {
                    TextStyles.applyTypography(it, Typography.M8)
                } else {
                    TextStyles.applyTypography(it, Typography.M10)
                }
                TextStyler.applyColor(it, ColorPalette.darkGray)
                // Badge text wraps to at most two lines inside a rounded, bordered box with 5 dp
                // of padding.
                TextStyler.setMaxLines(it, 2)
                val bgRtl = ShapeBuilder(it.context)
                bgRtl.radius(Dimens.dp(4))
                bgRtl.fill(ColorPalette.offWhite)
                bgRtl.state.strokeWidth = Dimens.dp(1)
                bgRtl.strokeColor(ColorPalette.paleGrayAlt)
                it.background = bgRtl.build()
            }
            layout.addView(badgeView, ConstraintLayoutParams.wrap())
            // The set is cloned only after every child is in the layout with an id, so each view's
            // size and margins carry over and the connections below are added on top.
            ConstraintSet().also {
                it.clone(layout)
                with(it) {
                    // image
                    connect(image.id, START, PARENT_ID, START, ins)
                    // The image is linked to the title's top and the bold price's bottom, each
                    // with ins, so its vertical place follows that text block rather than the card
                    // edges.
                    connect(image.id, TOP, titleView.id, TOP, ins)
                    connect(image.id, BOTTOM, secondaryPriceView.id, BOTTOM, ins)
                    // Image end to title start and title start to image end link the two both
                    // ways, forming a horizontal chain from the parent start to the title's end at
                    // the parent end.
                    connect(image.id, END, titleView.id, START, ins)
                    // title
                    connect(titleView.id, TOP, PARENT_ID, TOP, DimensionUtils.halfSpacing())
                    connect(titleView.id, END, PARENT_ID, END, Dimens.dp(5))
                    // start is to image end
                    connect(titleView.id, START, image.id, END)
                    // The title and struck price, and then the struck price and bold price, are
                    // each linked both ways, so moving one line shifts its neighbours.
                    connect(titleView.id, BOTTOM, priceView.id, TOP)
                    // price
                    connect(priceView.id, START, image.id, END, ins)
                    connect(priceView.id, TOP, titleView.id, BOTTOM, Dimens.dp(5))
                    connect(priceView.id, BOTTOM, secondaryPriceView.id, TOP)
                    // new price
                    connect(secondaryPriceView.id, START, image.id, END, ins)
                    connect(secondaryPriceView.id, TOP, priceView.id, BOTTOM)
                    // add icon
                    connect(addIcon.id, END, PARENT_ID, END, DimensionUtils.halfSpacing())
                    // The add icon spans the two price lines vertically, centred between the
                    // struck price's top and the bold price's bottom.
                    connect(addIcon.id, TOP, priceView.id, TOP)
                    connect(addIcon.id, BOTTOM, secondaryPriceView.id, BOTTOM)
                    // badge
                    connect(badgeView.id, END, PARENT_ID, END, DimensionUtils.halfSpacing())
                    connect(badgeView.id, START, PARENT_ID, START, DimensionUtils.halfSpacing())
                    // The badge is the only view tied to the card bottom. It is centred between
                    // the card's sides inset by half spacing, and it keeps a full spacing from the
                    // bold price above and from the card bottom.
                    connect(badgeView.id, BOTTOM, PARENT_ID, BOTTOM, DimensionUtils.spacingValue())
                    connect(
                        badgeView.id,
                        TOP,
                        secondaryPriceView.id,
                        BOTTOM,
                        DimensionUtils.spacingValue()
                    )
                }
            }.applyTo(layout)
            addView(layout, CardLayoutParams(-2))
        }
    }
}
