/*
 * Applies pinch scaling to the zoom listener's floating copy and darkens its backdrop to match.
 * Scaling starts only once zoomedImage exists, and each gesture's end resets the stored scale to
 * 1.
 */
package app.view

import android.graphics.Color
import android.view.ScaleGestureDetector

class ZoomScaleListener(
        private val zoomController: ImageZoomTouchListener
) : ScaleGestureDetector.OnScaleGestureListener {

    override fun onScale(detector: ScaleGestureDetector): Boolean {
        var updatedScale = zoomController.scale *  detector.scaleFactor

        // The accumulated scale is clamped to the range 1 to 5.
        updatedScale = if (updatedScale > 5.0f) 5.0f else updatedScale
        updatedScale = if (1.0f < updatedScale) updatedScale else 1.0f

        zoomController.scale = updatedScale
        zoomController.zoomedImage?.scaleX = updatedScale
        zoomController.zoomedImage?.scaleY = zoomController.scale

        // Dimming reaches its 0.75 cap at a scale of 2.5; a scale of 1.5 gives 0.25, an alpha of
        // 63 out of 255.
        var alpha = ((zoomController.scale - 1.0f) / 4.0f) * 2
        alpha = if (0.75f > alpha) alpha else 0.75f

        val backgroundColor = Color.argb((alpha * 255).toInt(), 0, 0, 0)
        zoomController.dimView?.setBackgroundColor(backgroundColor)

        return true
    }

    override fun onScaleBegin(detector: ScaleGestureDetector): Boolean {
        return (zoomController.zoomedImage != null)
    }

    override fun onScaleEnd(detector: ScaleGestureDetector) {
        zoomController.scale = 1.0f
    }
}
