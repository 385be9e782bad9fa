package app.loader2;

/**
 * Everything the start waits for has loaded: the subclass goes on, with ads enabled.
 */
public final class CompletionRunnable implements Runnable {
    public final LoadingActivity activity;

    public CompletionRunnable(LoadingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.lanrevanResumeActivity(true);
    }
}
