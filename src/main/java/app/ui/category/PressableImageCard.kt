package app.ui.category

import android.annotation.SuppressLint
import android.content.Context
import android.view.MotionEvent
import android.widget.ImageView
import app.animation.ScaleBounceAnimator
import app.ui.card.RemoteImageView
import app.ui.card.ShadowCardView
import ui.listeners.AspectRatioLayout
import ui.listeners.CardLayoutParams
import ui.listeners.FrameParams
import app.ui.outline.CenteredRoundRectOutlineProvider
import dimens.dp

/**
 * A custom view that displays a pressable image card with subtle scale animation on press.
 *
 * This component displays a rounded image, applies a custom shadow,
 * and animates the press interaction using [ScaleBounceAnimator].
 */
class PressableImageCard(context: Context) : ShadowCardView(context) {

    /**
     * Animator that applies a bounce effect when the card is pressed.
     */
    val pressEffect: ScaleBounceAnimator = ScaleBounceAnimator(this)

    /**
     * Internal image view that displays the loaded image with rounded corners.
     */
    val image: RemoteImageView

    init {
        val cornerRadius = 8.dp.toFloat()
        // The card radius is reused below for the image corners and the shadow outline, so all
        // three stay aligned.
        radius = cornerRadius

        val aspectLayout = AspectRatioLayout(context, 1)
        // A fixed 2.0 ratio ties one side of the image area to the other instead of to the image
        // content.
        aspectLayout.aspectRatio = 2.0f

        image = RemoteImageView(cornerRadius, getContext()).apply {
            scaleType = ImageView.ScaleType.FIT_XY
        }
        aspectLayout.addView(image, FrameParams.match())

        addView(aspectLayout, CardLayoutParams(-2))

        setupCustomShadow(
            CenteredRoundRectOutlineProvider(
                radius,
                15.dp
            )
        )
    }

    /**
     * Overridden touch event handler to apply [ScaleBounceAnimator] on press and release.
     *
     * On ACTION_DOWN: apply scale down (bounce down).
     * On ACTION_UP or ACTION_CANCEL: apply scale up (bounce up).
     */
    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        // event may be null. Then no branch matches and the null is still passed to super.
        val action = event?.action
        with(pressEffect) {
            when (action) {
                MotionEvent.ACTION_DOWN -> onPress()
                // CANCEL also releases, so a gesture taken over by a parent does not leave the
                // card scaled down.
                MotionEvent.ACTION_UP,
                MotionEvent.ACTION_CANCEL -> onRelease()
            }
        }
        // super's result is returned unchanged. The animation never consumes the touch, so click
        // handling stays with the card.
        return super.onTouchEvent(event)
    }
}
