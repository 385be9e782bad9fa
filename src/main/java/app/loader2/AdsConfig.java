/*
 * One shared instance serves every caller. isEnabled always returns true, and getAdProxy always
 * returns the single AdLoaderBuilderProxy.INSTANCE, so every caller gets the same proxy object.
 */
package app.loader2;

/**
 * Whether the start screen loads the SDK's configuration, localizations and resources before the
 * app goes on (it does), and the ad loader proxy.
 */
public final class AdsConfig {
    public static final AdsConfig instance = new AdsConfig();

    public static AdsConfig getInstance() {
        return instance;
    }

    public static boolean isEnabled() {
        return true;
    }

    public AdLoaderBuilderProxy getAdProxy() {
        return AdLoaderBuilderProxy.INSTANCE;
    }
}
