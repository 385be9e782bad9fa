/*
 * On each click, sends the Image captured at construction to the zoom callback and ignores the
 * clicked View.
 */
package app.cart.ui;

import android.view.View;

import app.model.Image;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;

public final class ZoomClickListener implements View.OnClickListener {
    public final Function1 zoomListener;
    public final Image image;

    public ZoomClickListener(Function1 zoomListener, Image image) {
        this.zoomListener = zoomListener;
        this.image = image;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View it) {
        // The callback is checked before the image, so a null callback throws before the image is
        // looked at.
        Intrinsics.checkNotNullParameter(this.zoomListener, "$onZoomClickListener");
        Function1 zoomListener = this.zoomListener;
        Image image = this.image;
        Intrinsics.checkNotNullParameter(image, "$image");
        // Any value the callback returns is discarded.
        zoomListener.invoke(image);
    }
}
