/*
 * A card cell that previews one recommendation: a header with avatar, name and title, then a
 * divider, then the body text. init builds the view tree once and keeps the four content views in
 * fields. bind refills those fields for a given recommendation, shortens long text to a preview
 * with a "Show more" link, and installs a click listener built from that item. Because the
 * listener is reset on every bind, a recycled cell always reports the item it currently shows.
 */
package app.cart.ui

import android.annotation.SuppressLint
import android.content.Context
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import app.ui.card.RemoteImageView
import app.ui.card.StyledTextBuilder
import app.ui.card.StyledTextView
import app.ui.card.TintedView
import app.theme.colors.ColorPalette
import app.views.ViewColors
import com.lanrevan.provin.core.entity.Product
import com.lanrevan.provin.presentation.ui.view.Typography
import localization.Strings
import com.lanrevan.nzcodebase.ui.drawable.ShapeBuilder
import app.ui.text.TextStyler
import ui.listeners.LinearLayoutParams
import dimens.Dimens

@SuppressLint("ViewConstructor")
class RecommendationItemView(
    context: Context,
    val onRecommendationClickListener: (Product.ProductDetail.Recommendation) -> Unit,
) : LinearLayout(context) {
    /**
     * These are kept as fields so that bind can refill them each time the cell is reused.
     */
    val imageView: RemoteImageView
    val titleView: StyledTextView
    val descriptionView: StyledTextView
    val bodyView: StyledTextView

    init {
        // This 10dp value serves as the padding, the corner radius and most margins. Half of it
        // (5dp) spaces the description and the divider.
        val padding = Dimens.dp(20) / 2
        val imageSize = Dimens.dp(40)

        orientation = VERTICAL
        setPadding(padding, padding, padding, padding)

        // The background is an outline with a 1dp lightSlate stroke and corners rounded by the
        // padding value.
        setBackground(ShapeBuilder(context).apply {
            properties.shape = 0
            cornerRadius(padding)
            strokeColor(ColorPalette.lightSlate)
            properties.strokeWidth = Dimens.dp(1)
        }.build())

        val headerRow = LinearLayout(context).apply {
            orientation = HORIZONTAL
        }

        imageView = RemoteImageView(
            (imageSize / 2).toFloat(),
            context
        ).apply {
            // FIT_XY stretches the avatar to fill the 40dp square, whatever the image's aspect
            // ratio.
            scaleType = ImageView.ScaleType.FIT_XY
        }
        headerRow.addView(
            imageView,
            LinearLayoutParams(imageSize, imageSize).apply {
                margins.Margins.set(this, padding, padding, 0, padding)
            }
        )

        val textColumn = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER_VERTICAL
        }

        titleView = StyledTextView(context).apply {
            TextStyler.applyColor(this, ColorPalette.labelText)
            app.ui.text.TextStyles.applyTypography(this, Typography.R12)
        }
        textColumn.addView(titleView, LinearLayoutParams.matchWidth())

        descriptionView = StyledTextView(context)
        textColumn.addView(
            descriptionView,
            LinearLayoutParams.matchWidth().apply {
                margins.Margins.set(this, 0, padding / 2, 0, 0)
            }
        )

        headerRow.addView(
            textColumn,
            LinearLayoutParams.weightedWidth().apply {
                margins.Margins.set(this, padding, 0, 0, 0)
            }
        )

        addView(headerRow, LinearLayoutParams.matchWidth())

        // The divider is a plain view tinted lightSlate and spaced by half the padding.
        val divider = TintedView(context)
        ViewColors.setBackgroundColor(divider, ColorPalette.lightSlate)
        addView(
            divider,
            LinearLayoutParams.separator().apply {
                margins.Margins.set(this, padding / 2)
            }
        )

        bodyView = StyledTextView(context)
        TextStyler.applyStyle(bodyView, 3)
        addView(bodyView, LinearLayoutParams.matchWidth())
    }

    @SuppressLint("SetTextI18n")
    fun bind(recommendation: Product.ProductDetail.Recommendation) {
        recommendation.nutritionist.run {
            imageView.setImageUrl(avatar)
            titleView.text = name
            descriptionView.text = title
        }

        recommendation.text.let { text->
            if (text.length < 85) {
                bodyView.text = text
            } else {
                val builder = StyledTextBuilder()
                builder.addSegment(text.substring(startIndex = 0, endIndex = 85), null)
                builder.addSegment(" ", null)
                builder.addSegment("...", null)
                builder.addSegment(
                    " " + Strings.localize("Show more") + "▼",
                    StyledTextBuilder.SpanAttribute(Typography.B12, ColorPalette.linkText, null, 12)
                )
                app.ui.text.TextStyles.setStyledText(bodyView, builder)
            }
        }

        // A fresh listener built from this recommendation replaces the previous one, so the whole
        // card reports the currently bound item.
        setOnClickListener(RecommendationClickListener(this, recommendation))
    }
}
