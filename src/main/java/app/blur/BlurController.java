/*
 * Interface a blur view uses to draw the blur, switch it on or off, and react to size changes.
 */
package app.blur;

import android.graphics.Canvas;

public interface BlurController {
    void destroy();

    boolean drawBlur(Canvas canvas);

    BlurController setBlurEnabled(boolean enabled);

    void updateSize();
}
