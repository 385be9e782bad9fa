/*
 * Wraps a single ImageView in a CardView, inside an AspectRatioLayout created with a ratio
 * argument of 1. Callers load images into imageView and size the card from outside.
 */
package app.order.view

import android.annotation.SuppressLint
import android.content.Context
import android.view.ViewGroup
import android.widget.ImageView
import androidx.cardview.widget.CardView
import ui.listeners.AspectRatioLayout
import ui.listeners.CardLayoutParams
import ui.listeners.FrameParams

@SuppressLint("ViewConstructor")
class ImageCard(context: Context) : CardView(context, null) {

    val imageView: ImageView
    val container: AspectRatioLayout

    init {
        // Clipping is turned off on the card, so children and the card's own drawing are not cut
        // to the padding box.
        clipToPadding = false
        clipChildren = false

        val layout = AspectRatioLayout(context, 1)
        imageView = ImageView(context).apply {
            // FIT_XY stretches the bitmap to fill the view exactly, ignoring the image's own
            // proportions.
            scaleType = ImageView.ScaleType.FIT_XY
        }
        layout.addView(imageView, FrameParams.fillParams())
        container = layout
        addView(container, CardLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT))
    }

}
