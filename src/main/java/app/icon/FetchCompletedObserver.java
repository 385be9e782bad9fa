/*
 * Ends a fetch run tracked in the repository's subscription field. On a() it logs, calls f() on
 * that subscription and clears the field; on error it logs and calls f() but leaves the field set.
 * Progress items reaching d() are ignored.
 */
package app.icon;

import android.util.Log;

import com.lanrevan.LanrevanUtils.LanrevanUtilsModuleProgress;

import io.sentry.android.core.c1;

public final class FetchCompletedObserver extends ul.a_2 {
    public final ResourceRepository.Holder owner;

    public FetchCompletedObserver(ResourceRepository.Holder holder) {
        this.owner = holder;
    }

    @Override
    public final void a() {
        Log.i("AC.Resources", "completed:D");
        ResourceRepository.Holder holder = this.owner;
        holder.repository.subscription.f();
        // Clearing the field lets ResourceReadyFilter pass items again, since that filter requires
        // a null or disposed subscription.
        holder.repository.subscription = null;
    }

    @Override
    public final void d(Object obj) {
        LanrevanUtilsModuleProgress lanrevanUtilsModuleProgress = (LanrevanUtilsModuleProgress) obj;
    }

    @Override
    public final void onError(Throwable th) {
        th.printStackTrace();
        c1.b("AC.Resources", th.toString());
        this.owner.repository.subscription.f();
    }
}
