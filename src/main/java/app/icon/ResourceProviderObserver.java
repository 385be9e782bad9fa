package app.icon;

import android.util.Log;

import com.lanrevan.LanrevanUtils.Resources.model.Event;

/**
 * Logs the subscription and every repository event; errors and completion are ignored.
 */
public final class ResourceProviderObserver implements al.k_2 {

    @Override
    public final void e(cl.b_2 disposable) {
        Log.i("NZ.NZResourceProvider", "SUBSCRIBED TO ...");
    }

    @Override
    public final void d(Object o) {
        Log.i("NZ.NZResourceProvider", ((Event) o).toString());
    }

    @Override
    public final void onError(Throwable e) {
    }

    @Override
    public final void a() {
    }
}
