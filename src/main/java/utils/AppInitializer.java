/*
 * Copies the application's display density into StringUtils.density when constructed, so dpToPx
 * scales by it from start-up.
 */
package utils;

import android.app.Application;

/**
 * Start-up set-up that the application runs once: the display density the views size themselves by.
 */
public final class AppInitializer {
    public AppInitializer(Application application) {
        StringUtils.density = application.getResources().getDisplayMetrics().density;
    }
}
