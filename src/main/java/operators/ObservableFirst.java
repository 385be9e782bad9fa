/*
 * Builds on RxJava's elementAt(0) Single with no default item, so an empty source ends in
 * NoSuchElementException. The source is disposed as soon as its first item arrives.
 */
package operators;

import io.reactivex.ObservableSource;
import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.internal.operators.observable.ObservableElementAtSingle;

/**
 * The first item of its source as a Single (an error if the source completes empty).
 */
public final class ObservableFirst<T> extends Single<T> {
    public final ObservableSource<T> source;

    public ObservableFirst(ObservableSource<T> source) {
        this.source = source;
    }

    @Override
    protected void subscribeActual(SingleObserver<? super T> observer) {
        new ObservableElementAtSingle<>(source, 0, null).subscribe(observer);
    }
}
