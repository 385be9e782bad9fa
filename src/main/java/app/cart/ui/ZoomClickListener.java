package app.cart.ui;

import android.view.View;

import app.model.ImageInfo;

import kotlin.jvm.functions.Function1;

import app.util.h_2;

/**
 * Sends the image fixed at construction on every click. The clicked view itself is ignored.
 */
public final class ZoomClickListener implements View.OnClickListener {
    public final Function1 zoomListener;
    public final ImageInfo image;

    public ZoomClickListener(Function1 zoomListener, ImageInfo image) {
        this.zoomListener = zoomListener;
        this.image = image;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View it) {
        h_2.f(this.zoomListener, "$onZoomClickListener");
        Function1 zoomListener = this.zoomListener;
        ImageInfo image = this.image;
        h_2.f(image, "$image");
        // The image is passed as it is, so the receiver sees the same instance on every click.
        zoomListener.invoke(image);
    }
}
