/*
 * Says the SDK's timers may run once BaseApplication.appContext is set; the tick filters read its
 * single shared instance.
 */
package util;

import app.BaseApplication;

/**
 * Whether the SDK's timers may run: once the application has started.
 */
public final class AppState {
    public static final AppState shared = new AppState();

    public boolean isReady() {
        return BaseApplication.appContext != null;
    }
}
