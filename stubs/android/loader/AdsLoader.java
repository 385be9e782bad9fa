// Stand-in for the ads SDK's loader registry: it keeps the one builder function registered at start.
package loader;

import com.google.android.gms.internal.ads.zzcfk;

public final class AdsLoader {
    private static final AdsLoader INSTANCE = new AdsLoader();
    private zzcfk builder;

    private AdsLoader() {
    }

    public static AdsLoader getInstance() {
        return INSTANCE;
    }

    public synchronized boolean isInitialized() {
        return builder != null;
    }

    public synchronized void register(zzcfk builder) {
        this.builder = builder;
    }
}
