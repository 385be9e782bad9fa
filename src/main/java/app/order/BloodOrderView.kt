/*
 * Builds the card for one order. The header row holds the title (the adapter sets the order code),
 * a fixed summary label and palletView at the end; summaryRow and viewResultButton follow below
 * it. The fields are public so the adapter fills them on each bind. The button reads the order
 * field at click time. Touch events drive ScaleBounceAnimator press feedback while normal click
 * handling stays with the base card.
 */
package app.order

import android.annotation.SuppressLint
import android.content.Context
import android.view.MotionEvent
import android.view.View
import android.widget.LinearLayout
import margins.Margins
import app.ui.text.TextStyles
import app.animation.ScaleBounceAnimator
import localization.Strings
import app.theme.colors.ColorPalette
import dimens.Dimens
import app.ui.card.ShadowCardView
import app.ui.card.StyledTextView
import app.ui.state.LinearLayouts
import app.ui.text.TextStyler
import com.lanrevan.provin.core.entity.BloodOrder
import com.lanrevan.provin.core.entity.Country
import com.lanrevan.provin.presentation.ui.view.ProvinIconButton
import com.lanrevan.provin.presentation.ui.view.Typography
import ui.listeners.CardLayoutParams
import ui.listeners.LinearLayoutParams
import com.lanrevan.nzcodebase.ui.drawable.ShapeBuilder

/**
 * The constructor takes a callback and a country, so the view can only be built in code, not
 * inflated from XML.
 */
@SuppressLint("ViewConstructor")
class BloodOrderView(context: Context, val onOrderClick: (BloodOrder) -> Unit, val country: Country?) : ShadowCardView(context) {

    val title = StyledTextView(context).apply {
        TextStyles.applyTypography(this, Typography.B16)
    }
    val palletView = StyledTextView.ColoredTextView(context)
    val summaryRow = OrderInfoRow(context)
    /**
     * Stays null until the first bind; until then a tap on the result button does nothing.
     */
    var order: BloodOrder? = null
    /**
     * Starts hidden; the adapter shows it only for statuses that have a result.
     */
    val viewResultButton = ProvinIconButton(context).apply {
        visibility = View.GONE
        setText(Strings.translate("View Result"))
        setTextColor(ColorPalette.white)
        setIcon("g_eye-outline")
        setIconColor(ColorPalette.white)
        setTypography(Typography.B14)
        setIconPosition(ProvinIconButton.IconPosition.Start)
        setIconSize(Dimens.dp(24))
        // Half of Dimens.dp(20) by integer division, so an odd pixel value loses its remainder,
        // e.g. 55 gives 27.
        setPadding(Dimens.dp(20) / 2)
        val buttonBackground = ShapeBuilder(context)
        buttonBackground.setCornerRadius(Dimens.dp(8))
        buttonBackground.setFillColor(ColorPalette.orange)
        background = buttonBackground.build()
        // Reads order when tapped, so a recycled card reports whatever order was bound to it last.
        setOnClickListener {
            order?.let { onOrderClick(it) }
        }
    }
    val pressFeedback = ScaleBounceAnimator(this)

    init {
        val primaryRadius = Dimens.dp(8)
        val strokeWeight = Dimens.dp(1)
        val space = Dimens.dp(20)
        // The card's radius matches the corner radius of its background shape, so the corners of
        // the card and of its stroke line up.
        radius = primaryRadius.toFloat()
        val cardBackground = ShapeBuilder(context)
        cardBackground.setCornerRadius(primaryRadius)
        cardBackground.setFillColor(ColorPalette.whiteTertiary)
        cardBackground.strokeWidth = strokeWeight
        cardBackground.setStrokeColor(ColorPalette.lightGray)
        background = cardBackground.build()
        val content = LinearLayout(context)
        content.orientation = LinearLayout.VERTICAL
        val headerRow = LinearLayouts.createLinearLayout(context, 0)
        val titleColumn = LinearLayouts.createLinearLayout(context, 1)
        titleColumn.addView(title, LinearLayoutParams.wrapContent())
        titleColumn.addView(StyledTextView(context).apply {
            TextStyles.applyTypography(this, Typography.R12)
            TextStyler.setColor(this, ColorPalette.darkGray)
            setText(Strings.summaryLabel())
        }, LinearLayoutParams.wrapContent())
        headerRow.addView(titleColumn, LinearLayoutParams.fillWidth())
        headerRow.addView(palletView, LinearLayoutParams.wrapContent())
        content.addView(headerRow, LinearLayoutParams.matchParent())
        // Vertical margins around the summary row
        val summaryParams = LinearLayoutParams.matchParent()
        Margins.set(summaryParams, 0, space, 0, space)
        content.addView(summaryRow, summaryParams)
        content.addView(viewResultButton, LinearLayoutParams.matchParent())
        val cardParams = CardLayoutParams.matchParent()
        // Insets the whole content column from the card's edges, inside the stroked background.
        Margins.set(cardParams, space)
        addView(content, cardParams)
    }

    /**
     * Overriding onTouchEvent without performClick raises this lint; clicks still work because
     * super handles the event.
     */
    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        // A null event matches no branch and goes straight to super; CANCEL also releases, so the
        // card springs back when a scroll takes over the gesture.
        when (event?.action) {
            MotionEvent.ACTION_DOWN -> {
                pressFeedback.onPress()
            }
            MotionEvent.ACTION_UP,
            MotionEvent.ACTION_CANCEL -> {
                pressFeedback.onRelease()
            }
        }
        return super.onTouchEvent(event)
    }
}
