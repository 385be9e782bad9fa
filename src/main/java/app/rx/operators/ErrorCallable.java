/*
 * Each subscription produces a fresh error from a Callable. The subscriber first receives
 * EmptyDisposable.INSTANCE through e. It then receives onError with the throwable the supplier
 * returned.
 */
package app.rx.operators;

import java.util.concurrent.Callable;

public final class ErrorCallable<T extends java.lang.Object> extends al.m_2<T> {
    public final Callable<? extends Throwable> supplier;

    public ErrorCallable(fl.a_2.f_2 supplier) {
        this.supplier = supplier;
    }

    @Override
    public final void f(al.o_2<? super T> observer) {
        Throwable exception;
        try {
            Object result = supplier.call();
            fl.b_2.d(result, "Callable returned null throwable. Null values are generally not allowed in 2.x operators and sources.");
            exception = (Throwable) result;
        }
        catch (Throwable e) {
            // If the supplier itself throws, that exception becomes the error sent to the
            // observer.
            exception = e;
            ca.a_2.i(exception);
        }
        // e is called before onError, the same order JustObservable uses.
        observer.e(io.reactivex.internal.disposables.EmptyDisposable.INSTANCE);
        observer.onError(exception);
    }
}
