/*
 * Re-emits a source's values after a fixed delay on a scheduler. Subscribing through f builds a
 * SequentialDisposable and gives it to the downstream observer via e. It then subscribes a
 * DelayedObserver to the source. That inner observer turns each value or error into a task
 * scheduled with scheduler.c. Each task calls the downstream's matching method when it runs. Every
 * handle the scheduler returns goes into the same SequentialDisposable through DisposableHelper.d.
 */
package app.rx.operators;

import io.reactivex.internal.disposables.DisposableHelper;
import io.reactivex.internal.disposables.SequentialDisposable;

import java.util.concurrent.TimeUnit;

public final class DelayedObservable<T extends java.lang.Object> extends al.m_2<T> {
    public final al.q_2<? extends T> source;

    public final long delay;

    public final TimeUnit unit;

    public final al.l_2 scheduler;

    /**
     * The constructor fixes delayError at false, so errors are never delayed.
     */
    public final boolean delayError;

    /**
     * Only a JustObservable can be passed as the source.
     */
    public DelayedObservable(JustObservable source, long delay, TimeUnit unit, al.l_2 scheduler) {
        this.source = source;
        this.delay = delay;
        this.unit = unit;
        this.scheduler = scheduler;
        this.delayError = false;
    }

    @Override
    public final void f(al.o_2<? super T> observer) {
        // The downstream receives the disposable before the source is subscribed.
        final SequentialDisposable disposable = new SequentialDisposable();
        observer.e(disposable);
        // As an inner class, DelayedObserver reads delay, unit and scheduler from the enclosing
        // instance.
        DelayedObservable<T>.DelayedObserver delayedObserver = new DelayedObserver(disposable, observer);
        this.source.b(delayedObserver);
    }

    public final class DelayedObserver implements al.o_2<T> {

        public final SequentialDisposable disposable;

        public final al.o_2<? super T> downstream;

        public DelayedObserver(SequentialDisposable disposable, al.o_2<? super T> downstream) {
            this.disposable = disposable;
            this.downstream = downstream;
        }

        @Override
        public final void b(T value) {
            // For example, with a delay of 3 and a unit of SECONDS, the value reaches downstream.b
            // about three seconds later.
            cl.b_2 d = DelayedObservable.this.scheduler.c(new ValueTask(value), DelayedObservable.this.delay, DelayedObservable.this.unit);
            // getClass() only dereferences the field, so a null disposable fails here before the
            // handle is stored.
            this.disposable.getClass();
            DisposableHelper.d(this.disposable, d);
        }

        @Override
        public final void e(cl.b_2 d) {
            this.disposable.getClass();
            DisposableHelper.d(this.disposable, d);
        }

        @Override
        public final void onError(Throwable e) {
            long delay;
            if (DelayedObservable.this.delayError) {
                delay = DelayedObservable.this.delay;
            } else {
                // Because delayError is false, an error is scheduled with delay 0. It still passes
                // through the scheduler rather than being delivered on the calling thread.
                delay = (long)0;
            }
            cl.b_2 d = DelayedObservable.this.scheduler.c(new ErrorTask(e), delay, DelayedObservable.this.unit);
            this.disposable.getClass();
            DisposableHelper.d(this.disposable, d);
        }

        /**
         * Scheduled by onError and runs downstream.onError with the stored throwable.
         */
        public final class ErrorTask implements java.lang.Runnable {

            public final Throwable error;

            public ErrorTask(Throwable error) {
                this.error = error;
            }

            @Override
            public final void run() {
                DelayedObserver.this.downstream.onError(this.error);
            }
        }

        /**
         * Scheduled once per value and runs downstream.b with that value.
         */
        public final class ValueTask implements java.lang.Runnable {

            public final T value;

            public ValueTask(T value) {
                this.value = value;
            }

            @Override
            public final void run() {
                DelayedObserver.this.downstream.b(this.value);
            }
        }
    }
}
