/*
 * Wraps a fetched-app-settings callback so its onSuccess runs whenever this Runnable is executed,
 * on whatever thread or executor runs it.
 */
package app.social.login;

import com.facebook.internal.FetchedAppSettingsManager;

public final class SuccessRunnable implements Runnable {

    public final FetchedAppSettingsManager.FetchedAppSettingsCallback callback;

    public SuccessRunnable(FetchedAppSettingsManager.FetchedAppSettingsCallback settingsCallback, AppSettingsTask task) {
        this.callback = settingsCallback;
    }

    @Override
    public final void run() {
        this.callback.onSuccess();
    }
}
