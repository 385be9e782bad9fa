/*
 * Clips the frame's children to a rounded rectangle. radii holds eight values, an x and a y radius
 * for each corner clockwise from top-left, as Path.addRoundRect expects.
 */
package layouts

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.RectF
import android.widget.FrameLayout

/**
 * A frame whose drawing is clipped to rounded corners: the two top corners (a sheet's top edge),
 * or all four with one radius.
 */
class RoundedFrameLayout private constructor(context: Context, private val radii: FloatArray) : FrameLayout(context) {

    /**
     * The bottom radii are zero, so only the top corners are rounded.
     */
    constructor(context: Context, topLeftRadius: Int, topRightRadius: Int) : this(
        context,
        floatArrayOf(topLeftRadius.toFloat(), topLeftRadius.toFloat(), topRightRadius.toFloat(), topRightRadius.toFloat(), 0f, 0f, 0f, 0f)
    )

    constructor(context: Context, radius: Float) : this(context, FloatArray(8) { radius })

    private val clip = Path()

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // The path depends on the size, so it is rebuilt on every size change.
        clip.reset()
        clip.addRoundRect(RectF(0f, 0f, w.toFloat(), h.toFloat()), radii, Path.Direction.CW)
    }

    override fun dispatchDraw(canvas: Canvas) {
        // Saving and restoring keeps the clip from reaching anything drawn after the children. The
        // frame's own background is drawn outside dispatchDraw and is not clipped.
        val saved = canvas.save()
        canvas.clipPath(clip)
        super.dispatchDraw(canvas)
        canvas.restoreToCount(saved)
    }
}
