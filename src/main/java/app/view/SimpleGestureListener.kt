/*
 * Gesture callbacks for the zoom listener: double taps and confirmed single taps are consumed, and
 * a long press does nothing.
 */
package app.view

import android.view.GestureDetector
import android.view.MotionEvent

class SimpleGestureListener(
        private val zoomController: ImageZoomTouchListener
) : GestureDetector.SimpleOnGestureListener() {

    override fun onDoubleTap(e: MotionEvent) = true

    override fun onSingleTapConfirmed(e: MotionEvent) = true

    override fun onLongPress(e: MotionEvent) {}
}
