/*
 * Runs once loading has finished and does three steps in a fixed order. It publishes the activity,
 * wrapped in an Optional, on the shared session event stream. It then asks the shared update
 * checker to check. Finally it resumes the activity with true.
 */
package app.loader2;

import app.update.UpdateChecker;

import common.Optional;
import common.SessionState;

/**
 * Everything the start waits for has loaded: the session is on this screen, the update check
 * starts (once; later calls find it running) and the subclass goes on, with ads enabled.
 */
public final class CompletionRunnable implements Runnable {
    public final LoadingActivity activity;

    public CompletionRunnable(LoadingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        SessionState.instance.events.onNext(new Optional<>(activity));
        UpdateChecker.getInstance().checkUpdates();
        activity.lanrevanResumeActivity(true);
    }
}
