/*
 * Contract for blur backends: blur a bitmap by a radius, report the bitmap config, and release
 * resources.
 */
package app.blur;

import android.graphics.Bitmap;

public interface BlurAlgorithm {
    Bitmap blur(Bitmap bitmap, float radius);

    void destroy();

    Bitmap.Config getBitmapConfig();

    void onResize();
}
