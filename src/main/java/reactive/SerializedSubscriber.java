/*
 * Wraps a downstream subscriber so that its a (completion), d (next value) and onError calls never
 * run at the same time. The first caller to claim emitting under the lock delivers directly.
 * Callers that arrive during an emission put their notification in queue, for the emitting thread
 * to deliver through drainQueue. Once finished is set, later values and completions are dropped,
 * and errors go to ql.a_2.b. Request and cancel calls pass straight to the upstream subscription,
 * which g stores only after SubscriptionHelper.e accepts it.
 */
package reactive;

import al.f_2;

import io.reactivex.internal.subscriptions.SubscriptionHelper;
import io.reactivex.internal.util.NotificationLite;
import io.reactivex.internal.util.a_2;

import zn.b_2;
import zn.c_2;

public final class SerializedSubscriber<T> implements f_2<T>, c_2 {
    public final b_2<? super T> downstream;

    public c_2 upstream;

    public boolean emitting;

    public a_2<Object> queue;

    public volatile boolean finished;

    public SerializedSubscriber(b_2<? super T> downstream) {
        this.downstream = downstream;
    }

    @Override // zn.b_2
    public final void a() {
        // The unlocked read of the volatile flag skips the lock once finished; it is repeated
        // inside the lock because another thread may finish in between.
        if (this.finished) {
            return;
        }
        synchronized (this) {
            if (this.finished) {
                return;
            }
            // A completion arriving while another thread emits is queued as
            // NotificationLite.COMPLETE, for that thread to deliver.
            if (this.emitting) {
                a_2<Object> queue = this.queue;
                if (queue == null) {
                    queue = new a_2<>();
                    this.queue = queue;
                }
                queue.c(NotificationLite.COMPLETE);
                return;
            }
            // Setting emitting as well makes any concurrent caller queue rather than deliver while
            // downstream.a runs.
            this.finished = true;
            this.emitting = true;
        }
        this.downstream.a();
    }

    /** Delivers queued notifications until the queue is empty or delivery asks to stop. */
    public final void drainQueue() {
        // Each pass swaps out the whole queue under the lock and delivers it outside the lock, so
        // callers that queue during delivery start a fresh queue. emitting is cleared only when a
        // pass finds no queue, keeping a single thread delivering. The loop also stops when
        // queue.b returns true, leaving emitting set.
        a_2<Object> queue;
        do {
            synchronized (this) {
                queue = this.queue;
                if (queue == null) {
                    this.emitting = false;
                    return;
                }
                this.queue = null;
            }
        } while (!queue.b(this.downstream));
    }

    @Override // zn.b_2
    public final void d(T value) {
        if (this.finished) {
            return;
        }
        // A null value cancels upstream and becomes a NullPointerException sent through onError,
        // instead of being delivered.
        if (value == null) {
            this.upstream.cancel();
            onError(new NullPointerException("onNext called with null. Null values are generally not allowed in 2.x operators and sources."));
            return;
        }
        synchronized (this) {
            if (this.finished) {
                return;
            }
            if (this.emitting) {
                a_2<Object> queue = this.queue;
                if (queue == null) {
                    queue = new a_2<>();
                    this.queue = queue;
                }
                queue.c(value);
                return;
            }
            this.emitting = true;
        }
        // Delivery happens outside the lock, then drainQueue delivers anything queued meanwhile
        // and releases emitting.
        this.downstream.d(value);
        drainQueue();
    }

    @Override // zn.c_2
    public final void cancel() {
        this.upstream.cancel();
    }

    @Override // al.f_2, zn.b_2
    public final void g(c_2 subscription) {
        // Downstream receives this wrapper rather than the raw upstream, so its requests and
        // cancels pass through h and cancel.
        if (SubscriptionHelper.e(this.upstream, subscription)) {
            this.upstream = subscription;
            this.downstream.g(this);
        }
    }

    @Override // zn.c_2
    public final void h(long count) {
        this.upstream.h(count);
    }

    @Override // zn.b_2
    public final void onError(Throwable error) {
        if (this.finished) {
            ql.a_2.b(error);
            return;
        }
        boolean alreadyFinished = true;
        synchronized (this) {
            if (!this.finished) {
                // An error during another thread's emission sets finished and writes the error
                // notification into element 0 of the queue's array a, rather than appending it.
                if (this.emitting) {
                    this.finished = true;
                    a_2<Object> queue = this.queue;
                    if (queue == null) {
                        queue = new a_2<>();
                        this.queue = queue;
                    }
                    Object[] head = queue.a;
                    Object notification = NotificationLite.b(error);
                    head[0] = notification;
                    return;
                }
                this.finished = true;
                this.emitting = true;
                alreadyFinished = false;
            }
        }
        // alreadyFinished stays true when another thread finished while this one waited for the
        // lock; the error then goes to ql.a_2.b instead of downstream.
        if (alreadyFinished) {
            ql.a_2.b(error);
            return;
        }
        this.downstream.onError(error);
    }
}
