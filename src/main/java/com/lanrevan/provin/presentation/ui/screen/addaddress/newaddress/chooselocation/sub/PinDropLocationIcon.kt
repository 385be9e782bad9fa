/*
 * Draws a map pin image above a small round dot and animates it between a lifted state and a
 * dropped state. The pin image is copied from the resource manager into the cache directory and
 * loaded from that file; if any step fails, the pin view stays empty. PinDropAnimator, created
 * lazily on first use, holds two animator sets over the same two views. liftPin and dropPin each
 * end the other set before starting their own, so the views jump to that set's final values first.
 */
package com.lanrevan.provin.presentation.ui.screen.addaddress.newaddress.chooselocation.sub

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import dimens.Dimens
import com.lanrevan.LanrevanUtils.Resources.model.Resource
import db.Colors
import ga.ResourceManager
import java.io.File
import ui.listeners.LayoutParamsFactory
import p.TextBinder
import p5.ImageLoader
import r.LayoutUtils
import com.lanrevan.nzcodebase.ui.drawable.ShapeBuilder

class PinDropLocationIcon(context: Context) : FrameLayout(context) {

    private val pinView: ImageView = ImageView(context).apply {
        // Copy the pin image resource into the cache and load it from there
        val pinFile: File? = try {
            val resource = ResourceManager.getInstance().getResource("Pin-Location", Resource.Type.Image)
            val file = File(context.cacheDir, "Pin-Location")
            resource.saveTo(file)
            file
        } catch (e: Throwable) {
            null
        }
        if (pinFile != null) {
            ImageLoader.load(this, pinFile)
        }
    }
    private val dotView: View = View(context).apply {
        val shapeBuilder = ShapeBuilder()
        TextBinder.setSolidColor(shapeBuilder, Colors.pinDotColor)
        // A corner radius as large as an Int allows, so the small square dot has fully rounded
        // corners.
        shapeBuilder.cornerRadius(Int.MAX_VALUE)
        background = shapeBuilder.build()
    }

    init {
        // Turned off so the pin can still be drawn when translationY moves it up past this
        // layout's top edge during a lift.
        clipChildren = false
        val pinIconSize = Dimens.dp(40)
        addView(pinView, LayoutParamsFactory(pinIconSize, pinIconSize))
        val dotSize = Dimens.dp(6)
        val dotLp = LayoutParamsFactory(dotSize, dotSize)
        // Places the dot at the bottom centre, beneath the tip of the pin.
        dotLp.gravity = Gravity.CENTER_HORIZONTAL or Gravity.BOTTOM
        LayoutUtils.setMargins(dotLp, 0, 3, 0, 0)
        addView(dotView, dotLp)
    }

    fun dropPin() {
        // Ending the lift first stops its animators from still writing scale and translation while
        // the drop animates the same properties.
        pinDropAnimator.liftAnimator.end()
        pinDropAnimator.dropAnimator.start()
    }

    /**
     * Building the animator runs its init, which hides the dot at once; because this is lazy, that
     * happens on the first liftPin or dropPin call, and the dot stays visible until then.
     */
    private val pinDropAnimator: PinDropAnimator by lazy {
        PinDropAnimator(
            pinView,
            dotView
        )
    }

    fun liftPin() {
        pinDropAnimator.dropAnimator.end()
        pinDropAnimator.liftAnimator.start()
    }

    /**
     * With the default scaleDelta of 0.05, the pin shrinks to 0.95 when lifted and, on drop, goes
     * 0.95 to 1.05 to 1 for a small bounce; the default offsetY raises it by 8dp.
     */
    class PinDropAnimator(
        private val pinDropView: View,
        private val dotView: View,
        private val scaleDelta: Float = 0.05f,
        private val offsetY: Int = -Dimens.dp(8)
    ) {
        private fun createDotShrinkSet(): AnimatorSet {
            val scaleDotSet = AnimatorSet()
            scaleDotSet.playTogether(
                ObjectAnimator.ofFloat(dotView, "scaleX", 0f),
                ObjectAnimator.ofFloat(dotView, "scaleY", 0f)
            )
            return scaleDotSet
        }

        /**
         * These animators give only end values, so they start from the views' current values; the
         * pin rises and shrinks while the dot grows from 0 back to full size.
         */
        val liftAnimator = run {
            val liftScaleSet = AnimatorSet()
            val scalePinSet = AnimatorSet()
            scalePinSet.playTogether(
                ObjectAnimator.ofFloat(pinDropView, "scaleX", 1f - scaleDelta),
                ObjectAnimator.ofFloat(pinDropView, "scaleY", 1f - scaleDelta),
                ObjectAnimator.ofFloat(pinDropView, "translationY", offsetY.toFloat())
            )
            val scaleDotSet = AnimatorSet()
            scaleDotSet.playTogether(
                ObjectAnimator.ofFloat(dotView, "scaleX", 1f),
                ObjectAnimator.ofFloat(dotView, "scaleY", 1f)
            )
            liftScaleSet.playTogether(scalePinSet, scaleDotSet)
            liftScaleSet
        }

        val dropAnimator = run {
            val dropScaleSet = AnimatorSet()
            val scalePinSet = AnimatorSet()
            scalePinSet.playTogether(
                ObjectAnimator.ofFloat(pinDropView, "scaleX",
                    1f - scaleDelta, 1f + scaleDelta, 1f),
                ObjectAnimator.ofFloat(pinDropView, "scaleY",
                    1f - scaleDelta, 1f + scaleDelta, 1f),
                ObjectAnimator.ofFloat(pinDropView, "translationY",
                    offsetY.toFloat(), 0f)
            )
            // The dot scales down to 0 while the pin lands, so it is visible only while the pin is
            // lifted.
            val expandDotSet: AnimatorSet = createDotShrinkSet()
            dropScaleSet.playTogether(scalePinSet, expandDotSet)
            dropScaleSet
        }

        /**
         * A zero-duration shrink at construction hides the dot before any animation runs, matching
         * the dropped state.
         */
        init {
            createDotShrinkSet().apply {
                duration = 0
                start()
            }
        }
    }

}
