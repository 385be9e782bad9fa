/*
 * A card that lays out one order: a header with a title and a price, a "Last update" row, a total
 * row, a horizontal list of cart item cells and a summary row with an item count, a total amount
 * and a reorder button. The init block builds every piece in order and keeps each one in a public
 * field. The cell size comes from the width passed to the constructor. Only the vertical content
 * layout is attached to the card here, inset by contentMargin. Touches drive a scale animator
 * before the card's normal handling.
 */
package app.order.view

import android.annotation.SuppressLint
import android.content.Context
import android.view.Gravity
import android.view.MotionEvent
import android.widget.LinearLayout
import margins.Margins
import app.ui.text.TextStyles
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.animation.ScaleBounceAnimator
import dimens.Dimens
import localization.Strings
import app.recycler.SpacingDecoration
import com.lanrevan.nzcodebase.ui.drawable.ShapeBuilder
import app.shop.ui.CartAdapter
import app.ui.text.TextStyler
import app.theme.colors.ColorPalette
import app.ui.card.ShadowCardView
import app.ui.card.StyledTextView
import app.ui.state.LinearLayouts
import com.lanrevan.provin.core.entity.Country
import com.lanrevan.provin.core.entity.Order
import com.lanrevan.provin.presentation.ui.view.ProvinButton
import com.lanrevan.provin.presentation.ui.view.Typography
import ui.listeners.CardLayoutParams
import ui.listeners.LinearLayoutParams

/**
 * The constructor takes extra arguments, so this view cannot be inflated from XML by the
 * framework.
 */
@SuppressLint("ViewConstructor")
class OrderCard(
    context: Context,
    width: Int,
    val country: Country?,
    val onReorderClick: (List<Order.CartItem>) -> Unit
) : ShadowCardView(context) {

    val touchFeedback = ScaleBounceAnimator(this)

    /**
     * Integer division truncates. If 20 dp converts to 30 px, the margin is 15 px.
     */
    val contentMargin = Dimens.dp(20) / 2

    /**
     * Created in init with the computed cell size.
     */
    var itemAdapter: CartAdapter

    val titleView: StyledTextView
    val priceView: StyledTextView.ColoredTextView
    val updatedLabel: StyledTextView
    val updatedValue: StyledTextView
    val totalLabel: StyledTextView
    val headerLayout: LinearLayout
    val updatedRow: LinearLayout
    val totalRow: LinearLayout
    val contentLayout: LinearLayout
    val itemList: RecyclerView
    val footer: SummaryRow

    /**
     * This is called once for each row that needs the label, because a view can have only one
     * parent.
     */
    @SuppressLint("SetTextI18n")
    fun createLastUpdateLabel(): StyledTextView =

        StyledTextView(context).apply {
            TextStyles.applyTypography(this, Typography.R14)
            TextStyler.textColor(this, ColorPalette.darkGray)
            // Adds ": " to the translated phrase, which is why the SetTextI18n warning is
            // suppressed.
            text = Strings.translate("Last update") + ": "
        }

    init {

        val cardCornerRadius = Dimens.dp(8)
        val strokeWidth = Dimens.dp(1)

        // Uses the same radius as the background's corners below, so the card and its drawn shape
        // keep matching corners.
        setRadius(cardCornerRadius.toFloat())

        // A rounded shape with a 1 dp stroke. The stroke width is set on the builder's config
        // directly, before the stroke colour.
        background = ShapeBuilder(context).apply {
            corners(cardCornerRadius)
            fillColor(ColorPalette.whiteTertiary)
            config.strokeWidth = strokeWidth
            strokeColor(ColorPalette.lightGray)
        }.build()

        contentLayout = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
        }

        val headerView = LinearLayouts.createLinearLayout(context, LinearLayout.HORIZONTAL)
        titleView = StyledTextView(context).also { TextStyles.applyTypography(it, Typography.B16) }
        headerView.addView(titleView, LinearLayoutParams.wrapContent())
        priceView = StyledTextView.ColoredTextView(context)
        // The title wraps its text, and the price is asked to fill the rest of the row.
        headerView.addView(priceView, LinearLayoutParams.matchParent())
        headerLayout = headerView

        val updatedView = LinearLayouts.createLinearLayout(context, LinearLayout.HORIZONTAL)
        updatedLabel = createLastUpdateLabel()
        // The label takes weighted layout params while the value wraps its text.
        updatedView.addView(updatedLabel, LinearLayoutParams.weighted())
        updatedValue = StyledTextView(context).also { TextStyles.applyTypography(it, Typography.R14) }
        updatedView.addView(updatedValue, LinearLayoutParams.wrapContent())
        updatedRow = updatedView

        val totalView = LinearLayouts.createLinearLayout(context, LinearLayout.HORIZONTAL)
        totalView.addView(createLastUpdateLabel(), LinearLayoutParams.wrapContent())
        totalLabel = StyledTextView(context).also { TextStyles.applyTypography(it, Typography.R14) }
        totalView.addView(totalLabel, LinearLayoutParams.matchParent())
        totalRow = totalView

        val recycler = RecyclerView(context, null)
        OrderStyles.iconStyle.computeDimension(width)
        // This is the content margin halved again with truncation: at 30 px for 20 dp it gives
        // 30/2/2 = 7 px.
        val itemSpacing = Dimens.dp(20) / 2 / 2
        recycler.addItemDecoration(SpacingDecoration(itemSpacing))
        // six cells across the width, less the spacing around them
        val cellSize = (width - itemSpacing * 4) / 6
        // Lets the spacing decoration and any scaled cells draw outside the list's padding and
        // bounds.
        recycler.clipToPadding = false
        recycler.clipChildren = false
        // With a width of 1080 px and a spacing of 7 px, the cell size is (1080 - 28) / 6 = 175
        // px, and the remainder is dropped.
        itemAdapter = CartAdapter(cellSize)
        recycler.adapter = itemAdapter
        // Scrolls horizontally in normal, non-reversed order.
        recycler.layoutManager = LinearLayoutManager(recycler.context, RecyclerView.HORIZONTAL, false)
        itemList = recycler

        footer = SummaryRow()

        // Insets the content layout by contentMargin on all four sides.
        addView(contentLayout, CardLayoutParams.contentLayoutParams().also {
            Margins.set(it, contentMargin)
        })
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        when (event?.action) {
            MotionEvent.ACTION_DOWN -> touchFeedback.onPress()
            MotionEvent.ACTION_UP,
            MotionEvent.ACTION_CANCEL -> touchFeedback.onRelease()
        }
        // The animator runs first, and then the superclass still handles the click.
        return super.onTouchEvent(event)
    }

    /**
     * An inner class, so it uses the card's context when it builds its views.
     */
    inner class SummaryRow : LinearLayout(context) {
        val totalAmount = StyledTextView(context).also { TextStyles.applyTypography(it, Typography.B16) }
        val reorderButton = ProvinButton.RoundedButton(context).apply {
            setText(Strings.translate("Reorder"))
        }

        init {
            // Uses the same truncating formula as the card's item spacing.
            val itemSpacing = Dimens.dp(20) / 2 / 2
            orientation = HORIZONTAL
            gravity = Gravity.CENTER_VERTICAL

            val totalInfo = LinearLayout(context)
            totalInfo.apply {
                orientation = VERTICAL

                addView(StyledTextView(context).apply {
                    TextStyles.applyTypography(this, Typography.R12)
                    text = Strings.itemsLabel()
                }, LinearLayoutParams.matchParent())

                addView(totalAmount, LinearLayoutParams.matchParent())
            }

            // The total text and the button share the row about 55 to 45, and the button also gets
            // a margin of itemSpacing on every side.
            addView(totalInfo, LinearLayoutParams.weighted(0.55f))

            addView(reorderButton, LinearLayoutParams.weighted(0.45f).also {
                Margins.set(it, itemSpacing)
            })
        }

    }
}
