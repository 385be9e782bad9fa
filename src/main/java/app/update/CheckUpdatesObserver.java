/*
 * Ends one update-check Completable: success is logged under UpdateChecker.TAG, and a failure only
 * has its stack trace printed.
 */
package app.update;

import io.reactivex.observers.DisposableCompletableObserver;

import android.util.Log;

public class CheckUpdatesObserver extends DisposableCompletableObserver {
    @Override
    public void onComplete() {
        Log.i(UpdateChecker.TAG, "checkUpdatesDialog completed");
    }

    @Override
    public void onError(Throwable e) {
        e.printStackTrace();
    }
}
