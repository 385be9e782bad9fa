/*
 * Hands each subscriber EmptyDisposable.INSTANCE through e and then passes the one stored value
 * through b.
 */
package app.rx.operators;

public final class JustObservable<T extends java.lang.Object> extends al.m_2<T> {
    public final T value;

    public JustObservable(T value) {
        this.value = value;
    }

    @Override
    public final void f(al.o_2<? super T> observer) {
        observer.e(io.reactivex.internal.disposables.EmptyDisposable.INSTANCE);
        observer.b(value);
    }
}
