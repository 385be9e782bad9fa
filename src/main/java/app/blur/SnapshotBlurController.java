/*
 * Keeps a blurred, downscaled snapshot of a root view group behind a target view.
 * setBlurEnabled(true) registers a pre-draw listener that re-renders the root into the bitmap
 * through a BlurCanvas and blurs it before every frame. drawBlur captures again, then scales the
 * bitmap back up onto the real canvas and adds an optional overlay color. Nothing is captured or
 * drawn until resize has succeeded and set ready.
 */
package app.blur;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import scaling.DownscaleCalculator;

public final class SnapshotBlurController implements BlurController {
    public BlurAlgorithm algorithm;
    public Bitmap bitmap;
    public BlurCanvas blurCanvas;
    public final View blurView;
    public Drawable overlay;
    public int overlayColor;
    /**
     * Returning true lets the frame go ahead; the capture runs before every frame while the
     * listener is registered.
     */
    public final ViewTreeObserver.OnPreDrawListener preDrawListener = new ViewTreeObserver.OnPreDrawListener() {
        @Override // android.view.ViewTreeObserver.OnPreDrawListener
        public final boolean onPreDraw() {
            SnapshotBlurController.this.captureAndBlur();
            return true;
        }
    };
    public final int[] rootLocation;
    public final ViewGroup rootView;
    /**
     * When true, resize bakes the offset and scale into blurCanvas once, and capture draws without
     * its own per-frame translation.
     */
    public boolean skipTranslate;
    public final DownscaleCalculator tracker;
    public final int[] viewLocation;
    public float blurRadius = 16.0f;
    /**
     * Flag 2 is Paint.FILTER_BITMAP_FLAG, which smooths the small bitmap when it is stretched to
     * view size.
     */
    public final Paint paint = new Paint(2);
    /**
     * Ratio of view width to bitmap width. It stays 1.0 until a successful resize.
     */
    public float scale = 1.0f;
    public boolean ready;

    public SnapshotBlurController(int overlayColor, View view, ViewGroup viewGroup) {
        int[] rootPosition = new int[2];
        this.rootLocation = rootPosition;
        int[] viewPosition = new int[2];
        this.viewLocation = viewPosition;
        this.tracker = new DownscaleCalculator();
        this.rootView = viewGroup;
        this.blurView = view;
        this.overlayColor = overlayColor;
        this.algorithm = new NoOpBlurAlgorithm();
        // The measured size may still be 0 here; resize then only marks the view willNotDraw.
        resize(view.getMeasuredWidth(), view.getMeasuredHeight());
    }

    @Override // app.blur.BlurController
    public final BlurController setBlurEnabled(boolean enabled) {
        View view = this.blurView;
        // Removing first means repeated enable calls leave exactly one registration.
        view.getViewTreeObserver().removeOnPreDrawListener(this.preDrawListener);
        if (enabled) {
            view.getViewTreeObserver().addOnPreDrawListener(this.preDrawListener);
        }
        return this;
    }

    @Override // app.blur.BlurController
    public final void updateSize() {
        View view = this.blurView;
        resize(view.getMeasuredWidth(), view.getMeasuredHeight());
    }

    @Override // app.blur.BlurController
    public final boolean drawBlur(Canvas canvas) {
        if (!this.ready) {
            // Before a successful resize the view draws normally, with no blur.
            return true;
        }
        if (canvas instanceof BlurCanvas) {
            // The canvas is the controller's own BlurCanvas, meaning the root is drawing this view
            // into the snapshot; returning false keeps the view out of its own background.
            return false;
        }
        captureAndBlur();
        canvas.save();
        float currentScale = this.scale;
        // Stretches the small bitmap to view size; for example, scale 1.25 turns a 64 px wide
        // bitmap into 80 px.
        canvas.scale(currentScale, currentScale);
        canvas.drawBitmap(this.bitmap, 0.0f, 0.0f, this.paint);
        canvas.restore();
        int color = this.overlayColor;
        // 0 means no overlay; any other ARGB color is painted over the blur.
        if (color != 0) {
            canvas.drawColor(color);
        }
        return true;
    }

    public final void resize(int width, int height) {
        this.tracker.getClass();
        boolean isEmpty = true;
        // The downscale factor is 8. If either side rounds to 0, no bitmap can be made, so the
        // view stops drawing and ready keeps its earlier value.
        if (((int) Math.ceil(height / 8.0f)) != 0 && ((int) Math.ceil(width / 8.0f)) != 0) {
            isEmpty = false;
        }
        View view = this.blurView;
        if (isEmpty) {
            view.setWillNotDraw(true);
            return;
        }
        view.setWillNotDraw(false);
        int scaledWidth = (int) Math.ceil(width / 8.0f);
        // Round the downscaled width up to a multiple of 64
        int remainder = scaledWidth % 64;
        if (remainder != 0) {
            scaledWidth = (scaledWidth - remainder) + 64;
        }
        float scaleFactor = (float) width / scaledWidth;
        int scaledHeight = (int) Math.ceil(height / scaleFactor);
        this.scale = scaleFactor;
        // The bitmap config comes from the current algorithm, which is ARGB_8888 from the
        // pass-through algorithm by default.
        this.bitmap = Bitmap.createBitmap(scaledWidth, scaledHeight, this.algorithm.getBitmapConfig());
        this.blurCanvas = new BlurCanvas(this.bitmap);
        this.ready = true;
        if (this.skipTranslate) {
            updateOffset();
        }
    }

    @Override // app.blur.BlurController
    public final void destroy() {
        // Unregisters the capture first so no pre-draw pass uses the algorithm after it is
        // destroyed.
        setBlurEnabled(false);
        this.algorithm.destroy();
        this.ready = false;
    }

    public final BlurController setOverlayColor(int color) {
        if (this.overlayColor != color) {
            this.overlayColor = color;
            // Invalidates only on a real change, so setting the same color causes no redraw.
            this.blurView.invalidate();
        }
        return this;
    }

    public final void captureAndBlur() {
        if (this.ready) {
            boolean skip = this.skipTranslate;
            ViewGroup viewGroup = this.rootView;
            if (this.overlay == null) {
                // Clears the bitmap to transparent so the previous frame cannot show through; an
                // overlay drawable paints the background instead.
                this.bitmap.eraseColor(0);
            } else {
                this.overlay.draw(this.blurCanvas);
            }
            if (skip) {
                viewGroup.draw(this.blurCanvas);
            } else {
                // save/restore limits this capture's translation to one draw, so offsets do not
                // pile up across frames.
                this.blurCanvas.save();
                updateOffset();
                viewGroup.draw(this.blurCanvas);
                this.blurCanvas.restore();
            }
            this.bitmap = this.algorithm.blur(this.bitmap, this.blurRadius);
            // Runs after every blur, not only on size changes; both algorithms shown do nothing
            // here.
            this.algorithm.onResize();
        }
    }

    public final void updateOffset() {
        this.rootView.getLocationOnScreen(this.rootLocation);
        this.blurView.getLocationOnScreen(this.viewLocation);
        int[] viewPosition = this.viewLocation;
        int viewX = viewPosition[0];
        int[] rootPosition = this.rootLocation;
        int offsetX = viewX - rootPosition[0];
        int offsetY = viewPosition[1] - rootPosition[1];
        float currentScale = this.scale;
        // Translating by -offset/scale and then scaling by 1/scale maps root point p to (p -
        // offset)/scale. Example: view x 300, root x 100, scale 7.8125 gives offset 200 and
        // translate -25.6, so root x 200 lands at bitmap x 0.
        this.blurCanvas.translate((-offsetX) / currentScale, (-offsetY) / currentScale);
        Canvas canvas = this.blurCanvas;
        float inverseScale = this.scale;
        canvas.scale(1.0f / inverseScale, 1.0f / inverseScale);
    }
}
