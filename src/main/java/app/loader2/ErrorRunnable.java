/*
 * Switches the loading screen into its failed state. The spinner becomes INVISIBLE, so it keeps
 * its space. The subtitle gets a fixed text, the title shows the throwable's message, and the
 * retry button appears.
 */
package app.loader2;

import android.view.View;

/**
 * Stops the spinner, shows what failed and offers Retry.
 */
public final class ErrorRunnable implements Runnable {
    public final LoadingActivity activity;
    public final Throwable throwable;

    public ErrorRunnable(LoadingActivity activity, Throwable throwable) {
        this.activity = activity;
        this.throwable = throwable;
    }

    @Override
    public void run() {
        activity.progressBar.setVisibility(View.INVISIBLE);
        activity.subtitleView.setText("Could not load");
        // String.valueOf turns a null message into the text "null" instead of throwing.
        activity.titleView.setText(String.valueOf(throwable.getMessage()));
        activity.retryButton.setVisibility(View.VISIBLE);
    }
}
