/*
 * Frame layout that derives one side from the other through aspectRatio and measures its children
 * at that exact size.
 */
package ui.listeners

import android.content.Context
import android.widget.FrameLayout

/**
 * A frame that keeps width / height at [aspectRatio]. [fixedSide] 1 takes the width it is given
 * and sets the height; any other value takes the height and sets the width.
 */
open class AspectRatioLayout(context: Context, private val fixedSide: Int) : FrameLayout(context) {
    var aspectRatio = 1f
        set(value) {
            field = value
            // Without this the new ratio would only show on a layout pass some other change
            // triggers.
            requestLayout()
        }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val exact = MeasureSpec.EXACTLY
        // Only the incoming spec's size is read, not its mode, and both sides go down EXACTLY:
        // width 300 at ratio 1.5 gives height 200, and toInt truncates, so 301 also gives 200.
        if (fixedSide == 1) {
            val width = MeasureSpec.getSize(widthMeasureSpec)
            super.onMeasure(MeasureSpec.makeMeasureSpec(width, exact), MeasureSpec.makeMeasureSpec((width / aspectRatio).toInt(), exact))
        } else {
            val height = MeasureSpec.getSize(heightMeasureSpec)
            // Height 200 at ratio 1.5 gives width 300.
            super.onMeasure(MeasureSpec.makeMeasureSpec((height * aspectRatio).toInt(), exact), MeasureSpec.makeMeasureSpec(height, exact))
        }
    }
}
