/*
 * Completion action of an update check that stops the update checker's current subscription,
 * whatever that subscription is when the action runs.
 */
package crashlytics.settings;

import app.update.UpdateChecker;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.observers.DisposableObserver;

/**
 * Runs when one update check ends, however it ends: the check's observer is disposed, so that
 * UpdateShowPredicate lets the next tick through.
 */
public final class CheckSettingsFinalizer implements Action {
    /**
     * The polling subscriber whose tick started this check.
     */
    public final DisposableObserver observer;

    public CheckSettingsFinalizer(DisposableObserver observer) {
        this.observer = observer;
    }

    @Override
    public void run() {
        // The field is read from the singleton at run time; when it is null there is nothing to
        // dispose.
        Disposable check = UpdateChecker.getInstance().disposable;
        if (check != null) {
            check.dispose();
        }
    }
}
