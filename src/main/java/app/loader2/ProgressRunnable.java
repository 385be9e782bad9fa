/*
 * Writes the progress object's toString text into the loading screen's title. The shown text
 * depends entirely on how that object renders itself. ErrorRunnable writes the same title view, so
 * whichever runs last decides what stays.
 */
package app.loader2;

import com.lanrevan.LanrevanUtils.LanrevanUtilsModuleProgress;

/**
 * Shows the current loading step under the spinner.
 */
public final class ProgressRunnable implements Runnable {
    public final LoadingActivity activity;
    public final LanrevanUtilsModuleProgress progress;

    public ProgressRunnable(LoadingActivity activity, LanrevanUtilsModuleProgress progress) {
        this.activity = activity;
        this.progress = progress;
    }

    @Override
    public void run() {
        activity.titleView.setText(progress.toString());
    }
}
