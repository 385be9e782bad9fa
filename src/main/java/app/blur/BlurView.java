/*
 * Frame layout that hands background blurring to a controller and ties the controller to the
 * window lifecycle. draw lets the controller paint first and then draws the children. Attaching to
 * the window enables blur, but only in a hardware-accelerated window. Detaching disables it, and
 * each size change is passed on to the controller.
 */
package app.blur;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.widget.FrameLayout;

import controller.DefaultBlurController;

import android.util.Log;

import styles.StyleableAttrs;

public class BlurView extends FrameLayout {
    public BlurController controller;
    public int overlayColor;

    public BlurView(Context context) {
        super(context);
        this.controller = new DefaultBlurController();
        // Reads index 0 of StyleableAttrs.BLUR_VIEW as the overlay color, defaulting to 0. With a
        // null AttributeSet and no default style, only theme values can supply it.
        TypedArray obtainStyledAttributes = getContext().obtainStyledAttributes(null, StyleableAttrs.BLUR_VIEW, 0, 0);
        this.overlayColor = obtainStyledAttributes.getColor(0, 0);
        // The TypedArray goes back to the system pool here, so it must not be read after this
        // line.
        obtainStyledAttributes.recycle();
    }

    @Override // android.view.View
    public final void draw(Canvas canvas) {
        // Children, and the view's normal drawing, happen only when the controller's drawBlur
        // returns true.
        if (this.controller.drawBlur(canvas)) {
            super.draw(canvas);
        }
    }

    @Override // android.view.View
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!isHardwareAccelerated()) {
            // Without hardware acceleration the blur is never enabled; the failure is only logged.
            Log.e("d", "BlurView can't be used in not hardware-accelerated window!");
        } else {
            this.controller.setBlurEnabled(true);
        }
    }

    @Override // android.view.View
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        this.controller.setBlurEnabled(false);
    }

    @Override // android.view.View
    public final void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        // The controller reads the new measured size itself, so this must run after super has
        // recorded it.
        this.controller.updateSize();
    }
}
