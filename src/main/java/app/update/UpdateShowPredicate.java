package app.update;

import io.reactivex.functions.Predicate;

import common.SessionState;

//Lets a tick pass only while no update check is running and the session is ready
public class UpdateShowPredicate implements Predicate<Number> {
    public final UpdateChecker checker;

    public UpdateShowPredicate(UpdateChecker checker) {
        this.checker = checker;
    }

    @Override
    public boolean test(Number integer) {
        // A null or disposed disposable means no earlier check is still running, so checks never
        // overlap.
        return (checker.disposable == null || checker.disposable.isDisposed() )
            && SessionState.instance.isReady();
    }
}
