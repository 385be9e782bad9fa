/*
 * Builds a full-size card that layers, from bottom to top, a cached background image, a vertical
 * gradient, a centred column with a heading and a loading animation, and a button row pinned to
 * the bottom. Everything is assembled once in init, and the two click callbacks are only handed on
 * to the button row. The loader and the button row are public fields, and the row starts hidden,
 * so the screen that owns the card decides when loading ends and the buttons appear.
 */
package nav.args

import android.annotation.SuppressLint
import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import margins.Margins
import app.ui.text.TextStyles
import androidx.lifecycle.h_2
import app.icon.ResourceProvider
import app.theme.colors.ColorPalette
import app.ui.card.CounterTextView
import app.ui.card.LoadingView
import com.lanrevan.LanrevanUtils.Resources.model.Resource
import com.lanrevan.provin.presentation.ui.view.Typography
import dimens.Dimens
import com.lanrevan.nzcodebase.ui.drawable.ShapeBuilder
import localization.Strings
import onboarding.MiniQuizCard
import app.ui.text.TextStyler
import ui.listeners.FrameParams
import ui.listeners.LinearLayoutParams
import java.io.File

@SuppressLint("ViewConstructor")
class QuizSuggestionCard(
    context: Context,
    val onPrimaryClick: () -> Unit,
    val onSecondaryClick: () -> Unit
) : FrameLayout(context) {

    val sideMargin = Dimens.dp(20)
    /**
     * Half of the 20dp side margin, and halfMargin / 2 below is a quarter. If dp(20) is 40px, this
     * is 20px and the quarter is 10px.
     */
    val halfMargin = Dimens.dp(20).div(2)

    /**
     * Four times the base 20dp, used as the centred column's bottom margin, which shifts the
     * column upward.
     */
    val bottomMargin = Dimens.dp(20).times(4)

    val loader: LoadingView
    val suggestButton: MiniQuizCard.QuizButtonsView

    init {
        addView(
            ImageView(getContext()).apply {
                // The image is copied into the cache directory before it is shown
                val image: File? = try {
                    ResourceProvider.getInstance()
                    val resource = ResourceProvider.getResource("miniQuizMain", Resource.Type.Image)
                    val target = File(context.cacheDir, "miniQuizMain")
                    resource.writeTo(target)
                    target
                } catch (e: Throwable) {
                    null
                }
                if (image != null) {
                    h_2.h(this, image)
                    scaleType = ImageView.ScaleType.FIT_XY
                }
            }, FrameParams.matchParent()
        )
        addView(
            View(context).apply {
                // Drawn over the image: a gradient from black to transparent to a translucent
                // shadow colour, the last at alpha 180 of 255.
                background = ShapeBuilder(context).run {
                    properties.isVertical = true
                    properties.stops = 0
                    properties.angleDegrees = 90
                    linearGradient(
                        ColorPalette.black,
                        ColorPalette.transparent,
                        ColorPalette.shadowBlack.withAlpha(180)
                    )
                    build()
                }
            }, FrameParams.matchParent()
        )
        val content = LinearLayout(context).apply {
            gravity = Gravity.CENTER_HORIZONTAL
            orientation = LinearLayout.VERTICAL
        }
        content.addView(CounterTextView(getContext()).apply {
            TextStyles.applyTypography(this, Typography.B32)
            textAlignment = View.TEXT_ALIGNMENT_CENTER
            text = Strings.localized("Personalize Provin for you!")
            TextStyler.textColor(this, ColorPalette.white)
            TextStyler.maxLines(this, 2)
        }, LinearLayoutParams.matchWrap().also {
            Margins.set(it, sideMargin, halfMargin / 2, sideMargin, halfMargin)
        })
        loader = LoadingView(context).apply {
            setRepeatCount(2)
            setColor(ColorPalette.whiteSecondary)
        }
        // A fixed 100 by 120 dp box for the animation, placed under the heading.
        content.addView(loader, FrameParams(Dimens.dp(100), Dimens.dp(120)))
        addView(
            content,
            FrameParams.wrapContent().also {
                it.gravity = Gravity.CENTER
                Margins.set(it, 0, 0, 0, bottomMargin)
            }
        )
        suggestButton = MiniQuizCard.QuizButtonsView(
            getContext(),
            onSecondaryClick,
            onPrimaryClick
        ).apply {
            // GONE, so it takes no space until the owner makes it visible through the public
            // field.
            visibility = View.GONE
            setButtonTitle(Strings.localized("View Suggestion"))
        }
        addView(
            suggestButton,
            FrameParams.wrapContent().also {
                // Added last, so it draws above the image, the gradient and the column.
                it.gravity = Gravity.BOTTOM
            }
        )
    }
}
