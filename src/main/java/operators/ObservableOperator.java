/*
 * Each subscriber gets its own ObservableFilter over the shared source, so two subscriptions
 * subscribe to the source twice.
 */
package operators;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.functions.Predicate;
import io.reactivex.internal.operators.observable.ObservableFilter;

/**
 * Passes on the items of its source that the predicate lets through (RxJava's filter operator).
 */
public final class ObservableOperator<T> extends Observable<T> {
    public final ObservableSource<T> source;
    public final Predicate<? super T> predicate;

    public ObservableOperator(ObservableSource<T> source, Predicate<? super T> predicate) {
        this.source = source;
        this.predicate = predicate;
    }

    @Override
    protected void subscribeActual(Observer<? super T> observer) {
        // If the predicate throws, the filter disposes the source and passes that exception on as
        // the stream's error.
        new ObservableFilter<>(source, predicate).subscribe(observer);
    }
}
