/*
 * Builds one cart cell as a ConstraintLayout: an outlined frame, a picture and a centred title
 * spread over the cell, plus a small rounded quantity badge near the bottom-end corner. All four
 * views are direct children of this layout. The badge is added last, in init, so it draws on top.
 * The init block clones the children into a ConstraintSet, adds edges and margins, and applies the
 * set back. CartAdapter later fills the badge and the picture.
 */
package app.shop.ui

import android.content.Context
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import app.ui.text.TextStyles
import dimens.dp
import app.theme.colors.ColorPalette
import com.lanrevan.nzcodebase.ui.drawable.ShapeBuilder
import app.ui.card.StyledTextView
import text.applyTextStyle
import app.views.setTextColor
import com.lanrevan.provin.presentation.ui.view.Typography
import ui.listeners.ConstraintLayoutParams

class CartItemView(context: Context) : ConstraintLayout(context) {

    /**
     * A 10dp inset for the picture and title. thinPadding is a third of it, so the frame's border
     * lies outside the picture's edges.
     */
    private val halfPadding = 20.dp / 2
    private val thinPadding = halfPadding / 3

    val imageFrame = FrameLayout(context).apply {
        id = generateViewId()
        background = ShapeBuilder(context).run {
            val strokeWidth = 1.dp
            radius(8.dp)
            fill(ColorPalette.whiteTertiary)
            spec.strokeWidth = strokeWidth
            stroke(ColorPalette.lightSlate)
            build()
        }
        // The frame is added with match-constraints params, so its real bounds come only from the
        // ConstraintSet in init.
        this@CartItemView.addView(this, ConstraintLayoutParams.matchConstraints())
    }
    val image = ImageView(context).apply {
        id = generateViewId()
        // Inside apply, addView resolves to this CartItemView because ImageView has no addView, so
        // the picture is a sibling of the frame, not its child. The generated id is needed because
        // ConstraintSet.clone rejects children without ids.
        addView(this, ConstraintLayoutParams.matchConstraints())
    }
    val titleText = StyledTextView(context).apply {
        setTextAlignment(TEXT_ALIGNMENT_CENTER)
        gravity = Gravity.CENTER
        id = generateViewId()
        TextStyles.applyTypography(this, Typography.B14)
        addView(this, ConstraintLayoutParams.matchConstraints())
    }
    /**
     * CartAdapter removes and restores this badge's shape. The badge is not added here but in
     * init, after the other three views.
     */
    val quantityLabel = StyledTextView(context).apply {
        id = generateViewId()
        setTextAlignment(TEXT_ALIGNMENT_CENTER)
        gravity = Gravity.CENTER
        background = ShapeBuilder(context).run {
            val strokeWidth = 1.dp
            fill(ColorPalette.whiteTertiary)
            spec.strokeWidth = strokeWidth
            stroke(ColorPalette.lightSlate)
            radius(10.dp)
            build()
        }
        setTextColor(ColorPalette.black)
        TextStyles.applyTypography(this, Typography.R10)
        applyTextStyle()
    }
    /**
     * This must stay above init, because property initializers and init blocks run in declaration
     * order. Placed below init, size would still be 0 when the badge is added.
     */
    private val size = 17.dp
    init {
        // A 17dp square, added as the last child so it draws above the picture and title.
        addView(quantityLabel, ConstraintLayoutParams(size, size))
        ConstraintSet().run {
            // clone copies the current layout params of the children, so every view must already
            // be added and carry an id.
            clone(this@CartItemView)
            connect(
                imageFrame.id,
                ConstraintSet.TOP, ConstraintSet.PARENT_ID,
                ConstraintSet.TOP, thinPadding
            )
            connect(
                imageFrame.id,
                ConstraintSet.START, ConstraintSet.PARENT_ID,
                ConstraintSet.START, thinPadding
            )
            connect(
                imageFrame.id,
                ConstraintSet.END, ConstraintSet.PARENT_ID,
                ConstraintSet.END, thinPadding
            )
            connect(
                imageFrame.id,
                ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID,
                ConstraintSet.BOTTOM, thinPadding
            )


            // With halfPadding at 10dp and thinPadding a third of that, the picture sits about two
            // thirds of halfPadding inside the frame on each side.
            connect(
                image.id,
                ConstraintSet.TOP, ConstraintSet.PARENT_ID,
                ConstraintSet.TOP, halfPadding
            )
            connect(
                image.id,
                ConstraintSet.START, ConstraintSet.PARENT_ID,
                ConstraintSet.START, halfPadding
            )
            connect(
                image.id,
                ConstraintSet.END, ConstraintSet.PARENT_ID,
                ConstraintSet.END, halfPadding
            )
            connect(
                image.id,
                ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID,
                ConstraintSet.BOTTOM, halfPadding
            )


            // The title takes the same bounds as the picture, so its centred text lies over the
            // picture.
            connect(
                titleText.id,
                ConstraintSet.TOP, ConstraintSet.PARENT_ID,
                ConstraintSet.TOP, halfPadding
            )
            connect(
                titleText.id,
                ConstraintSet.START, ConstraintSet.PARENT_ID,
                ConstraintSet.START, halfPadding
            )
            connect(
                titleText.id,
                ConstraintSet.END, ConstraintSet.PARENT_ID,
                ConstraintSet.END, halfPadding
            )
            connect(
                titleText.id,
                ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID,
                ConstraintSet.BOTTOM, halfPadding
            )

            // Only end and bottom are constrained, so the badge keeps its 17dp size and stays in
            // the bottom-end corner.
            connect(
                quantityLabel.id,
                ConstraintSet.END, ConstraintSet.PARENT_ID,
                ConstraintSet.END,
            )
            connect(
                quantityLabel.id,
                ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID,
                ConstraintSet.BOTTOM,
            )
            // These margins are set after connect. Together they place the badge 20dp in from the
            // cell's end and bottom edges.
            setMargin(quantityLabel.id, ConstraintSet.END, 20.dp)
            setMargin(quantityLabel.id, ConstraintSet.BOTTOM, 20.dp)
            // No constraint takes effect until applyTo copies the set back onto this layout.
            applyTo(this@CartItemView)
        }
    }
}
