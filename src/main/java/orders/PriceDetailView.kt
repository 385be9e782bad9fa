package orders

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import app.ui.text.TextStyles
import app.theme.colors.ColorPalette
import app.ui.card.StyledTextView
import com.lanrevan.provin.core.entity.Order
import com.lanrevan.provin.presentation.ui.view.Typography
import dimens.Dimens
import app.ui.text.TextStyler
import ui.listeners.LinearLayoutParams

/**
 * One row with a label on the left and a value that may be a link.
 */
class PriceDetailView(
    context: Context,
    private val onValueClick: ((String) -> Unit)?,
) : LinearLayout(context) {
    private val labelView: StyledTextView
    private val valueView: StyledTextView

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        minimumHeight = Dimens.dp(35)


        labelView = StyledTextView(context).apply {
            TextStyler.applyColor(this, ColorPalette.darkGray)
            TextStyles.applyTypography(this, Typography.R14)
        }
        addView(labelView, LinearLayoutParams.matchWidthParams())

        valueView = StyledTextView(context)
        addView(valueView, LinearLayoutParams.wrapContent())
    }

    /**
     * The label is built by concatenation, for example "Subtotal:".
     */
    @SuppressLint("SetTextI18n")
    fun bindPriceDetail(priceDetail: Order.Detail.PriceDetail) {
        with(priceDetail) {
            labelView.text = "$title:"
            with(valueView) {
                text = value
                // A null or false bold option leaves the current style in place.
                if (options?.bold == true) {
                    TextStyles.applyTypography(this, Typography.B14)
                }
                if (link != null) {
                    val linKString =
                        SpannableString(value)
                    // The span covers the whole value from 0 to value.length. A tap passes the
                    // link, not the displayed value.
                    linKString.setSpan(
                        object : ClickableSpan() {
                            override fun onClick(view: View) {
                                onValueClick?.invoke(link)
                            }
                        },
                        0,
                        value.length,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    val linkColor = ColorPalette.skyBlue
                    setLinkTextColor(
                        linkColor.resolve(context)
                    )
                    // This replaces the plain text set above with the spanned copy.
                    setText(linKString)
                    // Without LinkMovementMethod, ClickableSpan never receives taps.
                    movementMethod =
                        LinkMovementMethod.getInstance()
                }
                // color
                options?.color?.let {
                    // Color.parseColor throws on an invalid string. A ClickableSpan paints with
                    // the link color, so this changes only the text outside the link span.
                    setTextColor(Color.parseColor(it))
                }
            }
        }
    }

}
