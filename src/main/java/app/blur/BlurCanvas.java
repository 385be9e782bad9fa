/*
 * Canvas subtype whose class alone lets SnapshotBlurController tell its own offscreen capture
 * apart from a real draw.
 */
package app.blur;

import android.graphics.Bitmap;
import android.graphics.Canvas;

public final class BlurCanvas extends Canvas {
    public BlurCanvas(Bitmap bitmap) {
        super(bitmap);
    }
}
