/*
 * Lets the user pinch an image out of its place. When a second finger lands on the target, a
 * bitmap copy replaces it over a dimming view in the container, the copy follows the two fingers'
 * midpoint, and on release it animates back before resetAction runs. onTouch passes each event to
 * a ScaleGestureDetector, whose ZoomScaleListener sets scale, the copy's scale and the dim colour,
 * and to a GestureDetector. It then runs the NONE/PRESSED/DRAGGING state itself. The helper
 * listeners work through this object's shared fields zoomedImage, dimView and scale.
 */
package app.view

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Point
import android.graphics.PointF
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.View
import android.view.ViewGroup
import android.view.ViewParent
import android.view.animation.Interpolator
import android.widget.ImageView
import config.sync.RunnableTask

class ImageZoomTouchListener(
        @JvmField val target: ImageView,
        @JvmField val container: ViewGroup,
        private val interpolator: Interpolator
) : View.OnTouchListener {

    private val scaleDetector = ScaleGestureDetector(target.context, ZoomScaleListener(this))
    private val gestureDetector = GestureDetector(target.context, SimpleGestureListener(this))

    /**
     * Holds NONE, PRESSED or DRAGGING from the companion object.
     */
    @JvmField var dragState: Int = 0
    @JvmField var resetting = false
    private val resetAction = RunnableTask(this, 1)

    private val animateOnRelease: Boolean = true

    @JvmField var startMidpoint = PointF()
    @JvmField var currentMidpoint = PointF()
    private var startPosition = Point()
    var scale = 1.0f

    @JvmField var zoomedImage: ImageView? = null
    @JvmField var dimView: View? = null

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouch(v: View, ev: MotionEvent): Boolean {
        // While the return animation runs, every event is consumed and ignored.
        if (resetting) {
            return true
        }

        // Only one or two fingers are handled; a third finger's events are swallowed whole.
        if (ev.pointerCount > 2) {
            return true
        }

        // The scale detector sees the event before the state machine, so the first pinch step can
        // arrive once zoomedImage exists.
        scaleDetector.onTouchEvent(ev)
        gestureDetector.onTouchEvent(ev)

        when (ev.action and MotionEvent.ACTION_MASK) {
            MotionEvent.ACTION_DOWN,
            MotionEvent.ACTION_POINTER_DOWN -> {
                when (dragState) {
                    NONE -> dragState = PRESSED

                    // A second down while already pressed means a two-finger gesture has started;
                    // a single-finger tap never gets here because the up in PRESSED returns to
                    // NONE.
                    PRESSED -> {
                        dragState = DRAGGING
                        computeMidpoint(startMidpoint, ev)

                        // Copy of the target drawn into a bitmap, moved and scaled inside the container
                        zoomedImage = ImageView(target.context).apply {
                            layoutParams = ViewGroup.LayoutParams(target.width, target.height)
                        }
                        zoomedImage?.apply {
                            // A target not yet laid out (zero width or height) makes createBitmap
                            // throw.
                            val bitmap = Bitmap.createBitmap(target.width, target.height, Bitmap.Config.ARGB_8888)
                            target.draw(Canvas(bitmap))
                            setImageBitmap(bitmap)
                        }

                        // The copy starts at the target's window coordinates, and the return
                        // animation brings it back there.
                        val location = IntArray(2)
                        target.getLocationInWindow(location)
                        startPosition = Point(location[0], location[1])
                        zoomedImage?.x = startPosition.x.toFloat()
                        zoomedImage?.y = startPosition.y.toFloat()

                        // The dim view is created once and reused; it is added before the copy, so
                        // it lies beneath it.
                        dimView = dimView ?: View(target.context).apply {
                            setBackgroundResource(0)
                            container.addView(this)
                        }
                        zoomedImage?.let { container.addView(it) }

                        // Every ancestor up the chain is asked not to intercept, so a scrolling
                        // parent can't take the gesture mid-drag.
                        target.parent?.let { disallowInterceptRecursively(it) }
                        // The original is hidden rather than removed, so its layout slot stays in
                        // place while the copy moves.
                        target.visibility = View.INVISIBLE
                    }
                }
            }

            MotionEvent.ACTION_UP,
            MotionEvent.ACTION_POINTER_UP,
            MotionEvent.ACTION_CANCEL -> {

                when (dragState) {

                    DRAGGING -> {
                        // The animation restores position and a scale of 1 with the given
                        // interpolator, then runs resetAction.
                        if (animateOnRelease) {
                            resetting = true
                            zoomedImage?.animate()
                                    ?.x(startPosition.x.toFloat())
                                    ?.y(startPosition.y.toFloat())
                                    ?.scaleX(1f)
                                    ?.scaleY(1f)
                                    ?.setInterpolator(interpolator)
                                    ?.withEndAction(resetAction)
                                    ?.start()
                        } else {
                            resetAction.run()
                        }
                    }

                    // Lifting the only finger before a second one lands just cancels the press.
                    PRESSED -> {
                        dragState = NONE
                    }
                }
            }

            MotionEvent.ACTION_MOVE -> {
                if (dragState == DRAGGING) {
                    computeMidpoint(currentMidpoint, ev)

                    // The copy moves by the midpoint's offset from its start; e.g. start midpoint
                    // (100,200), start position (40,60) and current midpoint (130,210) place it at
                    // (70,70).
                    currentMidpoint.x -= startMidpoint.x
                    currentMidpoint.y -= startMidpoint.y
                    currentMidpoint.x += startPosition.x
                    currentMidpoint.y += startPosition.y

                    zoomedImage?.x = currentMidpoint.x
                    zoomedImage?.y = currentMidpoint.y
                }
            }
        }
        // Consuming every event keeps the whole gesture stream coming to this listener and its
        // detectors.
        return true
    }

    companion object {
        private const val NONE = 0
        private const val PRESSED = 1
        private const val DRAGGING = 2

        private fun disallowInterceptRecursively(parent: ViewParent) {
            parent.requestDisallowInterceptTouchEvent(true)
            parent.parent?.also { disallowInterceptRecursively(it) }
        }

        /**
         * f is changed only when exactly two pointers are down; otherwise it keeps its previous
         * value.
         */
        private fun computeMidpoint(f: PointF, event: MotionEvent) {
            if (event.pointerCount == 2) {
                val x = event.getX(0) + event.getX(1)
                val y = event.getY(0) + event.getY(1)
                f.set(x / 2, y / 2)
            }
        }
    }
}
