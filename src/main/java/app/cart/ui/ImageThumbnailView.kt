/*
 * Draws a rounded thumbnail for one ImageInfo. bind picks a 1dp outline in the category color when
 * the item is selected, or a pale gray one otherwise, then loads a picture into the
 * RemoteImageView. Plain images load their own url. Other types load their thumbnail url, or the
 * supplied default url when that is null. The nested video variant adds a play badge on top and
 * tints it with the category color on each bind.
 */
package app.cart.ui

import android.content.Context
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ImageView
import margins.Margins
import app.model.ImageInfo
import app.theme.colors.ColorPalette
import app.ui.card.RemoteImageView
import dimens.Dimens.dp
import app.ui.handlers.ImageRequestFactory
import com.lanrevan.nzcodebase.ui.drawable.ShapeBuilder
import com.lanrevan.provin.data.network.model.dao.ImageType
import com.lanrevan.provin.presentation.component.IconView
import ui.listeners.FrameParams
import ui.util.ThemeColor

open class ImageThumbnailView(context: Context) : FrameLayout(context) {

    protected val image = RemoteImageView(
        dp(12),
        context
    ).apply {
        scaleType = ImageView.ScaleType.FIT_XY
        // The dp(1) given to Margins.set equals the 1dp stroke width that bind sets on the
        // background.
        addView(this, FrameParams.wrapContent().apply { Margins.set(this, dp(1)) })
    }

    open fun bind(info: ImageInfo, defaultImageUrl: String, categoryColor: ThemeColor) {
        background = if(info.selected) {
            ShapeBuilder(context)
                .cornerRadius(dp(12))
                .apply { state.strokeWidth = dp(1) }
                .strokeColor(categoryColor)
                .build()
        }
        else {
            ShapeBuilder(context)
                .cornerRadius(dp(12))
                .apply { state.strokeWidth = dp(1) }
                .strokeColor(ColorPalette.paleGrayAlt)
                .build()
        }
        when(info.type) {
            ImageType.IMAGE -> {
                ImageRequestFactory.createRequest(context, "context", context)
                    .setResource(info.url)
                    .into(image)
            }
            else -> {
                // A non-IMAGE item, such as a VIDEO with a null thumbnailUrl, falls back to
                // defaultImageUrl.
                if(info.thumbnailUrl == null) {
                    ImageRequestFactory.createRequest(context, "context", context)
                        .apply { url = defaultImageUrl }
                        .into(image)
                }
                else {
                    ImageRequestFactory.createRequest(context, "context", context)
                        .apply { url = info.thumbnailUrl }
                        .into(image)
                }
            }
        }
    }

    class VideoThumbnailView(context: Context) : ImageThumbnailView(context) {
        private val playIcon = IconView(context).apply {
            // The padding is a quarter of dp(20): for example, 60 px gives 15 px.
            setPadding(dp(20).div(2).div(2))
            setIcon("Play")
            setBackground(ShapeBuilder(context)
                .circle()
                .fill(ColorPalette.white)
                .build())
            // Subclass initializers run after the parent's, so this badge is added after the image
            // and drawn over it.
            this@VideoThumbnailView.addView(this, FrameParams(dp(24), dp(24)).apply { gravity = Gravity.CENTER })
        }

        override fun bind(info: ImageInfo, defaultImageUrl: String, categoryColor: ThemeColor) {
            super.bind(info, defaultImageUrl, categoryColor)
            playIcon.setColor(categoryColor)
        }
    }
}
