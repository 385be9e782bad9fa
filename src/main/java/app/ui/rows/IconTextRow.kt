/*
 * Builds a horizontal settings-style row with a tappable ripple background. Its children, in
 * order, are a title, a hidden remote image, a description and a hidden trailing icon, and
 * subclasses add more children after them. Callers fill the row through setTitle, setDescription,
 * setImage and setTextColor, or reach the exposed views directly. The localization manager is kept
 * as a property and is read during init to flip the icon for right-to-left languages.
 */
package app.ui.rows

import android.content.Context
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import margins.Margins
import app.ui.text.TextStyles
import app.language2.LanguageManager
import app.language2.isRtl
import app.theme.colors.ColorPalette
import app.ui.card.RemoteImageView
import app.ui.card.StyledTextView
import com.lanrevan.nzcodebase.ui.drawable.ShapeBuilder
import app.ui.handlers.ImageRequestFactory
import app.ui.text.TextStyler
import ui.util.ThemeColor
import dimens.dp
import com.lanrevan.provin.presentation.component.IconView
import com.lanrevan.provin.presentation.ui.view.Typography
import ui.listeners.FrameParams
import ui.listeners.LinearLayoutParams

open class IconTextRow(
    context: Context,
    val localizationManager: LanguageManager
) : LinearLayout(context) {

    val titleText: StyledTextView
    val descriptionText: StyledTextView
    val icon: IconView
    val image: RemoteImageView

    init {
        val padding = dp(20) / 2
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        // A 60dp minimum height keeps one-line rows at a consistent touch height.
        minimumHeight = dp(60)
        val backgroundBuilder = ShapeBuilder(context)
        backgroundBuilder.fillColor(ColorPalette.whiteTertiary)
        // The ripple uses orangeFaded over the whiteTertiary fill to give touch feedback across
        // the whole row.
        backgroundBuilder.properties.rippleColor = ColorPalette.orangeFaded
        background = backgroundBuilder.build()

        titleText = StyledTextView(context).apply {
            gravity = Gravity.CENTER_VERTICAL
            TextStyler.applyTextColor(this, ColorPalette.shadowBlack)
            TextStyles.applyTypography(this, Typography.M14)
            addView(this, LinearLayoutParams.wrapContentRow())
        }

        // The first argument is half of the 24dp image size, as a float. For example, 72px at 3x
        // density gives 36f.
        image = RemoteImageView((dp(24) / 2).toFloat(), context).apply {
            scaleType = ImageView.ScaleType.FIT_XY
            visibility = GONE
            val imageSize = dp(24)
            addView(this, FrameParams(imageSize, imageSize).apply {
                gravity = Gravity.CENTER
            })
        }

        descriptionText = StyledTextView(context).apply {
            gravity = Gravity.CENTER_VERTICAL
            TextStyler.applyTextColor(this, ColorPalette.shadowBlack)
            TextStyles.applyTypography(this, Typography.R16)
            setPaddingRelative(padding, dp(5), padding, dp(5))
            addView(this, LinearLayoutParams.fillColumn())
        }

        // Hidden by default, so callers set the icon's drawable and make it visible themselves.
        // The flip for right-to-left layouts happens once, at construction.
        icon = IconView(context).apply {
            setColor(ColorPalette.darkGray)
            visibility = GONE
            if (localizationManager.isRtl) {
                rotation = 180f
            }
            val iconSize = dp(20)
            val iconParams = LinearLayoutParams(iconSize, iconSize)
            Margins.set(iconParams, 0, 0, dp(20) / 2, 0)
            this@IconTextRow.addView(this, iconParams)
        }
    }

    /**
     * Typography is applied again on every call, so leaving out the second argument resets the
     * title to M14 even if another style was set before.
     */
    fun setTitle(text: String?, typography: Typography = Typography.M14) {
        titleText.text = text
        TextStyles.applyTypography(titleText, typography)
    }

    /**
     * The image becomes visible even when url is null. A load request is built and sent into the
     * image only for a non-null url.
     */
    fun setImage(url: String?) {
        image.visibility = VISIBLE
        url?.let {
            ImageRequestFactory.createRequest(context, "context", context).apply {
                setResource(url)
            }.into(image)
        }
    }

    /**
     * Unlike setTitle, there is no default style here, so every call must pass one explicitly.
     */
    fun setDescription(description: String?, typography: Typography) {
        descriptionText.text = description
        TextStyles.applyTypography(descriptionText, typography)
    }

    /**
     * Only the title is recolored; the description keeps the shadowBlack color set in init.
     */
    fun setTextColor(color: ThemeColor) {
        TextStyler.applyTextColor(titleText, color)
    }
}
