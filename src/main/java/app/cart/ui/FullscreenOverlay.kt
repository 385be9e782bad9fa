/*
 * Builds a full-screen layer over a given root layout: a blurred backdrop fills it, a small close
 * icon in the top-end corner hides it, and a centred image view takes zoom gestures through a
 * touch listener tied to the activity's window decor view. Kotlin runs the init block before the
 * logoView initializer below it, so the image is added last and FrameLayout draws it above the
 * blur and the icon.
 */
package app.cart.ui

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import margins.Margins
import app.theme.colors.ColorPalette
import app.ui.card.BlurOverlay
import dimens.Dimens.dp
import app.view.ImageZoomTouchListener
import android.view.animation.AccelerateDecelerateInterpolator
import com.lanrevan.provin.presentation.component.IconView
import ui.listeners.FrameParams

@SuppressLint("ViewConstructor")
class FullscreenOverlay(context: Context,
                        rootLayout: LinearLayout,
                        activity: Activity
) : FrameLayout(context) {

    companion object {
        const val initialValue = 0
    }

    init {
        val defaultMargin = dp(20)

        //consume click events so they dont get passed to the parent views
        isClickable = true

        BlurOverlay(activity, rootLayout).apply {
            this@FullscreenOverlay.addView(this, FrameParams.matchParent())
        }


        IconView(context).apply {
            id = View.generateViewId()
            setIcon("g_quit")
            setColor(ColorPalette.shadowBlack)
            // Closing only sets the overlay to GONE, so it stays attached and can be shown again
            // by making it visible.
            setOnClickListener { this@FullscreenOverlay.visibility = View.GONE }

            this@FullscreenOverlay.addView(this, FrameParams(dp(20), dp(20)).apply {
                gravity = Gravity.TOP or Gravity.END
                Margins.set(this, defaultMargin)
            })
        }
    }

    val logoView = ImageView(context).apply {
        scaleType = ImageView.ScaleType.FIT_CENTER
        activity.window.decorView.also {
            setOnTouchListener(ImageZoomTouchListener(this, it as ViewGroup, AccelerateDecelerateInterpolator()))
        }
        addView(this, FrameParams.wrapContent().apply { gravity = Gravity.CENTER })
    }
}
