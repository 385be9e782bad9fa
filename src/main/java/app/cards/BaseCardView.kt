/*
 * Defines two tappable card views built in code on CardView, each stacking its children in a
 * vertical LinearLayout that fills the card. FavoriteCardView shows a more icon, a remote
 * thumbnail, a two-line title and a one-line subtitle on a rounded background, while ImageCardView
 * shows a thumbnail over a one-line label with no shadow. Both expose their child views as fields
 * so adapters can fill them at bind time. Both feed press and release events to a
 * ScaleBounceAnimator and leave the click handling itself to CardView.
 */
package app.cards

import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.widget.LinearLayout
import margins.Margins
import androidx.cardview.widget.CardView
import app.ui.text.TextStyles
import app.animation.ScaleBounceAnimator
import app.theme.colors.ColorPalette
import app.views.ViewColors
import com.lanrevan.provin.presentation.component.IconView
import com.lanrevan.provin.presentation.ui.view.Typography
import ui.listeners.FrameParams
import ui.listeners.LinearLayoutParams
import com.lanrevan.nzcodebase.ui.drawable.ShapeBuilder
import app.ui.text.TextStyler
import dimens.Dimens.dp
import app.ui.card.RemoteImageView
import app.ui.card.StyledTextView

/**
 * Declares no members of its own, so each nested card builds its whole layout in its own init
 * block.
 */
abstract class BaseCardView(context: Context) : CardView(context, null) {

    class FavoriteCardView(context: Context) : BaseCardView(context) {
        val titleView: StyledTextView
        val subtitleView: StyledTextView
        val thumbnail: RemoteImageView
        val moreButton: IconView
        val touchHighlighter = ScaleBounceAnimator(this)

        init {
            val margin = dp(8)
            val borderWidth = dp(1)
            // Used as a margin rather than a size: half of dp(20), applied to the sides of the
            // more icon and under the thumbnail.
            val thumbnailSize = dp(20) / 2
            background = ShapeBuilder(context).apply {
                cornerRadius(margin)
                fillColor(ColorPalette.whiteTertiary)
            }.build()

            val layout = LinearLayout(context)
            layout.gravity = Gravity.CENTER_HORIZONTAL
            layout.orientation = LinearLayout.VERTICAL

            // Aligned to the end by gravity END and given no bottom margin, so the thumbnail added
            // next sits directly beneath it.
            moreButton = IconView(context).apply {
                setIcon("more")
            }
            layout.addView(
                moreButton,
                LinearLayoutParams(dp(20), dp(20)).apply {
                    gravity = Gravity.END
                    // Margins: start, top, end, bottom
                    Margins.set(this, thumbnailSize, thumbnailSize, thumbnailSize, 0)
                }
            )

            thumbnail = RemoteImageView(dp(20).toFloat(), context)
            layout.addView(
                thumbnail,
                FrameParams(dp(84), dp(84)).apply {
                    // The top margin of dp(-10) pulls the thumbnail up so it overlaps the bottom
                    // of the more icon's row, and the bottom margin leaves half of dp(20) before
                    // the title.
                    Margins.set(this, borderWidth, dp(-10), borderWidth, thumbnailSize)
                }
            )

            titleView = StyledTextView(context).apply {
                TextStyles.applyTypography(this, Typography.R14)
                textAlignment = View.TEXT_ALIGNMENT_CENTER
                ellipsize = TextUtils.TruncateAt.END
                maxLines = 2
            }
            layout.addView(
                titleView,
                LinearLayoutParams.matchParent().apply {
                    Margins.set(this, dp(20) / 2, 0, dp(20) / 2, 0)
                }
            )

            subtitleView = StyledTextView(context).apply {
                TextStyles.applyTypography(this, Typography.R12)
                textAlignment = View.TEXT_ALIGNMENT_CENTER
                TextStyler.applyTextColor(this, ColorPalette.dimGray)
                ellipsize = TextUtils.TruncateAt.END
                maxLines = 1
            }
            layout.addView(
                subtitleView,
                LinearLayoutParams.matchParent().apply {
                    Margins.set(this, dp(20) / 2, 0, dp(20) / 2, 0)
                }
            )
            addView(layout, LinearLayoutParams.matchParent())
        }

        /**
         * Only watches the gesture: DOWN starts the press animation, and UP or CANCEL ends it, so
         * a press that a scrolling parent takes over is still released. The result of super is
         * returned unchanged, so CardView keeps handling clicks, and a null event matches no
         * branch.
         */
        @SuppressLint("ClickableViewAccessibility")
        override fun onTouchEvent(event: MotionEvent?): Boolean {
            when (event?.action) {
                MotionEvent.ACTION_DOWN -> touchHighlighter.onPress()
                MotionEvent.ACTION_UP,
                MotionEvent.ACTION_CANCEL -> touchHighlighter.onRelease()
            }

            return super.onTouchEvent(event)
        }
    }

    class ImageCardView(context: Context) : BaseCardView(context) {
        val touchHighlighter = ScaleBounceAnimator(this)
        val thumbnail: RemoteImageView
        val labelView: StyledTextView

        init {
            // Removes CardView's default shadow so the card sits flat on its background color.
            elevation = 0f
            ViewColors.setBackgroundColor(this, ColorPalette.whiteSecondary)

            val layout = LinearLayout(context)
            layout.gravity = Gravity.CENTER
            layout.orientation = LinearLayout.VERTICAL

            thumbnail = RemoteImageView(dp(20).toFloat(), context)
            // The image has a fixed 80 by 80 size, and gravity CENTER on the layout keeps both the
            // image and the label centered in the card.
            layout.addView(thumbnail, LinearLayoutParams(dp(80), dp(80)))

            labelView = StyledTextView(context).apply {
                TextStyles.applyTypography(this, Typography.R12)
                textAlignment = View.TEXT_ALIGNMENT_CENTER
                ellipsize = TextUtils.TruncateAt.END
                maxLines = 1
            }
            layout.addView(labelView, LinearLayoutParams.matchParent())
            addView(layout, LinearLayoutParams.matchParent())
        }

        /**
         * Forwards press and release the same way FavoriteCardView does, so a change to the
         * gesture handling belongs in both classes.
         */
        @SuppressLint("ClickableViewAccessibility")
        override fun onTouchEvent(event: MotionEvent?): Boolean {
            when (event?.action) {
                MotionEvent.ACTION_DOWN -> touchHighlighter.onPress()
                MotionEvent.ACTION_UP,
                MotionEvent.ACTION_CANCEL -> touchHighlighter.onRelease()
            }

            return super.onTouchEvent(event)
        }
    }
}
