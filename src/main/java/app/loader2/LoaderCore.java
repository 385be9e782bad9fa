/*
 * A single shared instance whose getAppInfo returns the application's package name, read from
 * BaseApplication's stored context on every call.
 */
package app.loader2;

import app.BaseApplication;

/**
 * The in-house SDK's view of the app it runs in.
 */
public final class LoaderCore {
    public static final LoaderCore instance = new LoaderCore();

    public static LoaderCore getInstance() {
        return instance;
    }

    public String getAppInfo() {
        return BaseApplication.appContext.getPackageName();
    }
}
