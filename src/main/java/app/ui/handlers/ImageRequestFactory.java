/*
 * Checks the first context is non-null, using str as its reported name, then builds an
 * ImageRequestBuilder from the second context.
 */
package app.ui.handlers;

import android.content.Context;

import app.common.ImageRequestBuilder;
import kotlin.jvm.internal.Intrinsics;

public final class ImageRequestFactory {
    public static ImageRequestBuilder createRequest(Context context, String str, Context context2) {
        Intrinsics.checkNotNullExpressionValue(context, str);
        return new ImageRequestBuilder(context2);
    }
}
