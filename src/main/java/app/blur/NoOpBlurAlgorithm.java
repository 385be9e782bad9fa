/*
 * Pass-through algorithm: it returns the same bitmap untouched, holds no resources and asks for
 * ARGB_8888 bitmaps. SnapshotBlurController starts out using it.
 */
package app.blur;

import android.graphics.Bitmap;

public final class NoOpBlurAlgorithm implements BlurAlgorithm {
    @Override // app.blur.BlurAlgorithm
    public final Bitmap blur(Bitmap bitmap, float radius) {
        return bitmap;
    }

    @Override // app.blur.BlurAlgorithm
    public final void destroy() {
    }

    @Override // app.blur.BlurAlgorithm
    public final Bitmap.Config getBitmapConfig() {
        return Bitmap.Config.ARGB_8888;
    }

    @Override // app.blur.BlurAlgorithm
    public final void onResize() {
    }
}
