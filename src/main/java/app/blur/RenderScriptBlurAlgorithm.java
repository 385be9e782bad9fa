/*
 * Blurs bitmaps in place with RenderScript's intrinsic blur. One RenderScript context and one blur
 * script live for the object's whole life. The output allocation is cached across calls, while a
 * new input allocation is made and destroyed on every call. destroy releases all three, so blur
 * must not be called afterwards.
 */
package app.blur;

import android.content.Context;
import android.graphics.Bitmap;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

public final class RenderScriptBlurAlgorithm implements BlurAlgorithm {
    public final ScriptIntrinsicBlur blurScript;
    public final RenderScript renderScript;
    public Allocation outputAllocation;
    /**
     * Starting at -1 guarantees that the first blur call creates the output allocation.
     */
    public int lastWidth = -1;
    public int lastHeight = -1;

    public RenderScriptBlurAlgorithm(Context context) {
        RenderScript script = RenderScript.create(context);
        this.renderScript = script;
        // U8_4 is four bytes per pixel, which matches the ARGB_8888 config that getBitmapConfig
        // reports.
        this.blurScript = ScriptIntrinsicBlur.create(script, Element.U8_4(script));
    }

    @Override // app.blur.BlurAlgorithm
    public final Bitmap blur(Bitmap bitmap, float radius) {
        RenderScript renderScript = this.renderScript;
        Allocation input = Allocation.createFromBitmap(renderScript, bitmap);
        // Recreate the output allocation only when the bitmap size changed
        if (bitmap.getHeight() != this.lastHeight || bitmap.getWidth() != this.lastWidth) {
            Allocation allocation = this.outputAllocation;
            if (allocation != null) {
                allocation.destroy();
            }
            // The output takes the input's Type, so it matches both the bitmap size and the
            // element. The old allocation is destroyed first so its native memory is not kept.
            this.outputAllocation = Allocation.createTyped(renderScript, input.getType());
            this.lastWidth = bitmap.getWidth();
            this.lastHeight = bitmap.getHeight();
        }
        ScriptIntrinsicBlur scriptIntrinsicBlur = this.blurScript;
        // ScriptIntrinsicBlur accepts a radius only in (0, 25]; any other value makes setRadius
        // throw.
        scriptIntrinsicBlur.setRadius(radius);
        scriptIntrinsicBlur.setInput(input);
        scriptIntrinsicBlur.forEach(this.outputAllocation);
        // The result overwrites the caller's bitmap, and that same object is returned.
        this.outputAllocation.copyTo(bitmap);
        input.destroy();
        return bitmap;
    }

    @Override // app.blur.BlurAlgorithm
    public final void destroy() {
        this.blurScript.destroy();
        this.renderScript.destroy();
        Allocation allocation = this.outputAllocation;
        if (allocation != null) {
            allocation.destroy();
        }
    }

    @Override // app.blur.BlurAlgorithm
    public final Bitmap.Config getBitmapConfig() {
        return Bitmap.Config.ARGB_8888;
    }

    @Override // app.blur.BlurAlgorithm
    public final void onResize() {
    }
}
