/*
 * A blur controller where every call does nothing: drawBlur leaves the canvas untouched and
 * returns true, and setBlurEnabled returns this same controller.
 */
package controller

import android.graphics.Canvas
import app.blur.BlurController

/** The controller a BlurView starts with: the view draws as it is until a real controller is set. */
class DefaultBlurController : BlurController {
    override fun destroy() {}
    override fun drawBlur(canvas: Canvas) = true
    override fun setBlurEnabled(enabled: Boolean): BlurController = this
    override fun updateSize() {}
}
