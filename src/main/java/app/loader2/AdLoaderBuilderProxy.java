/*
 * Singleton adapter that turns a raw binder object into an AdLoaderBuilderCreatorProxy for the ad
 * loader builder creator interface, reusing an in-process implementation when the binder already
 * has one.
 */
package app.loader2;

import android.os.IBinder;
import android.os.IInterface;

import com.google.android.gms.internal.ads.zzcfk;

import ads.AdLoaderBuilderCreatorProxy;

public final class AdLoaderBuilderProxy implements zzcfk {
    public static final AdLoaderBuilderProxy INSTANCE = new AdLoaderBuilderProxy();

    @Override
    public Object zza(Object binder) {
        AdLoaderBuilderCreatorProxy creator;
        // A null binder yields null, not a proxy.
        if (binder == null) {
            creator = null;
        } else {
            IInterface localInterface = ((IBinder) binder)
                    .queryLocalInterface("com.google.android.gms.ads.internal.client.IAdLoaderBuilderCreator");
            // queryLocalInterface returns the interface attached to this binder under that
            // descriptor, if any. When that is already the proxy type it is reused; otherwise the
            // binder is wrapped in a new proxy.
            creator = localInterface instanceof AdLoaderBuilderCreatorProxy
                    ? (AdLoaderBuilderCreatorProxy) localInterface
                    : new AdLoaderBuilderCreatorProxy((IBinder) binder);
        }
        return creator;
    }
}
