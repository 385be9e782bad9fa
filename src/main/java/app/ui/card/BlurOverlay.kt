/*
 * Builds a blurred overlay view whose blur is drawn by a SnapshotBlurController over the given
 * root view, tinted translucent gray with a radius of 20.
 */
package app.ui.card

import android.annotation.SuppressLint
import android.app.Activity
import android.view.ViewGroup
import app.blur.BlurView
import app.blur.RenderScriptBlurAlgorithm
import app.blur.SnapshotBlurController
import app.theme.colors.ColorPalette

@SuppressLint("ViewConstructor")
class BlurOverlay(activity: Activity, rootView: ViewGroup) : BlurView(activity) {
    init {
        val blurColor = ColorPalette.translucentGray
        val controller = SnapshotBlurController(overlayColor, this, rootView)
        // The base view's existing controller is destroyed before it is replaced, so only the new
        // one stays active.
        this.controller.destroy()
        this.controller = controller
        controller.overlay = activity.window.decorView.background
        controller.algorithm = RenderScriptBlurAlgorithm(activity)
        controller.blurRadius = 20.0F
        controller.setBlurEnabled(true)
        controller.setOverlayColor(blurColor.resolve(context))
        controller.skipTranslate = true
    }
}
