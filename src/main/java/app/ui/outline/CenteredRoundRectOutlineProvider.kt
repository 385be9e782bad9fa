package app.ui.outline

import android.graphics.Outline
import android.graphics.Rect
import android.view.View
import android.view.ViewOutlineProvider
import kotlin.math.absoluteValue
import kotlin.math.sign

/**
 * The outline is the background bounds shrunk to 85% in each direction and centred, then shifted
 * by verticalOffset, with positive values moving it down.
 */
class CenteredRoundRectOutlineProvider(private val cornerRadius:Float, private val verticalOffset:Int): ViewOutlineProvider() {
    //best between 0...1
    private val widthRatio = 0.85f
    //best between 0...1
    private val heightRatio = 0.85f

    private val bounds = Rect()

    override fun getOutline(view: View?, outline: Outline?) {
        // If view or background is null, the bounds left by the previous call are used.
        view?.background?.copyBounds(bounds)
        //forbid vertical offset to move the view beyond the allowed height percentage (heightRatio)
        val maxVerticalOffset = (1-heightRatio)*bounds.height()/2//all divide by 2 because we have offset applied on top and on bottom alike
        // For a height of 200 the shrink leaves 15 px per side, so an offset of 40 is clamped to
        // 15 and -40 to -15.
        val allowedVerticalOffset = if(verticalOffset.absoluteValue>maxVerticalOffset){
            maxVerticalOffset * verticalOffset.sign
        }else{
            verticalOffset
        }.toInt()
        val widthOffset = (bounds.width()*widthRatio).let { targetWidth->
            (bounds.width()-targetWidth)/2
        }
        val heightOffset = (bounds.height()*heightRatio).let { targetHeight->
            (bounds.height()-targetHeight)/2
        }
        bounds.set(
            (bounds.left+widthOffset).toInt(),
            (bounds.top+heightOffset).toInt(),
            (bounds.right-widthOffset).toInt(),
            (bounds.bottom-heightOffset).toInt()
        )
        bounds.offset(0,allowedVerticalOffset)

        outline?.setRoundRect(bounds, cornerRadius)
    }

}
