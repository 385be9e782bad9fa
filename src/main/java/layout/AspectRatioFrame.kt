/*
 * Measures twice: once normally to learn the kept side, then again with both sides exact.
 */
package layout

import android.content.Context
import android.widget.FrameLayout

/**
 * A frame kept at aspectRatio (width / height). fixedSide 1 keeps the measured width and derives
 * the height; 0 keeps the measured height and derives the width.
 */
class AspectRatioFrame(context: Context, private val fixedSide: Int) : FrameLayout(context) {
    var aspectRatio = 1f

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // Any fixedSide other than 1 keeps the height.
        val width = if (fixedSide == 1) measuredWidth else (measuredHeight * aspectRatio).toInt()
        // Derived sides are truncated: with fixedSide 1, width 300 and ratio 1.6, the height is
        // 187.
        val height = if (fixedSide == 1) (measuredWidth / aspectRatio).toInt() else measuredHeight
        super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY))
    }
}
