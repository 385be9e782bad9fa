/*
 * Base for subscribers that hold their upstream subscription in an AtomicReference, so it can be
 * set once and checked from any thread. g stores the first subscription and asks it for
 * Long.MAX_VALUE items. c reports whether the reference holds SubscriptionHelper.CANCELLED, and f
 * passes the reference to SubscriptionHelper.a.
 */
package reactive;

import al.f_2;

import io.reactivex.disposables.Disposable;

import io.reactivex.internal.subscriptions.SubscriptionHelper;

import java.util.concurrent.atomic.AtomicReference;

import zn.c_2;

public abstract class AtomicDisposableSubscriber<T> implements f_2<T>, Disposable {
    public final AtomicReference<c_2> upstream = new AtomicReference<>();

    @Override
    public final boolean c() {
        return this.upstream.get() == SubscriptionHelper.CANCELLED;
    }

    @Override
    public final void f() {
        SubscriptionHelper.a(this.upstream);
    }

    @Override
    public final void g(c_2 subscription) {
        AtomicReference<c_2> atomicReference = this.upstream;
        Class<?> cls = getClass();

        if (subscription == null) {
            throw new NullPointerException("next is null");
        }
        int i = 1;
        while (true) {
            // The compare-and-set is retried only when it fails while the slot reads null again; a
            // non-null slot means a subscription or the cancelled marker is already stored.
            if (!atomicReference.compareAndSet(null, subscription)) {
                if (atomicReference.get() != null) {
                    i = 0;
                    break;
                }
            } else {
                break;
            }
        }

        if (i == 0) {
            // A second subscription is cancelled at once. The extra call below runs only when the
            // slot holds a real subscription rather than CANCELLED, that is, when g was called
            // twice without cancellation.
            subscription.cancel();

            if (atomicReference.get() != SubscriptionHelper.CANCELLED) {
                androidx.lifecycle.f_2.k(cls);
                return;
            }
            return;
        }
        // Unbounded demand: the stored subscription is asked for Long.MAX_VALUE items, so the
        // source is never throttled by requests.
        if (i != 0) {
            ((c_2) atomicReference.get()).h(Long.MAX_VALUE);
        }
    }
}
