/*
 * Loads images whose URI has the file scheme with android_asset as the first path segment, opening
 * the named file from the app's assets. b decides whether a request qualifies, and e opens the
 * asset and reports it as loaded from disk. The AssetManager is fetched lazily, at most once,
 * under lock object b.
 */
package com.squareup.picasso;

import android.content.Context;
import android.content.res.AssetManager;
import android.net.Uri;

import java.io.IOException;

public final class b_2 extends m_2 {
    public AssetManager c;
    public final Context a;
    public final Object b = new Object();

    public b_2(Context context) {
        this.a = context;
    }

    @Override
    public final boolean b(k_2 data) {
        Uri uri = data.c;
        return "file".equals(uri.getScheme()) && !uri.getPathSegments().isEmpty() && "android_asset".equals(uri.getPathSegments().get(0));
    }

    @Override
    public final m_2.a_2 e(k_2 request, int networkPolicy) throws IOException {
        if (this.c == null) {
            synchronized (this.b) {
                if (this.c == null) {
                    this.c = this.a.getAssets();
                }
            }
        }
        // substring(22) strips the "file:///android_asset/" prefix.
        return new m_2.a_2(e.b_2.l(this.c.open(request.c.toString().substring(22))), Picasso.LoadedFrom.DISK);
    }
}
