/*
 * Logging observer that the ResourceProvider constructor subscribes to the repository event bus:
 * it logs the subscription and each event's toString, and ignores errors and completion.
 */
package app.icon;

import android.util.Log;

import com.lanrevan.LanrevanUtils.Resources.model.Event;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public final class ResourceProviderObserver implements Observer {

    @Override
    public final void onSubscribe(Disposable disposable) {
        Log.i("NZ.NZResourceProvider", "SUBSCRIBED TO ...");
    }

    @Override
    public final void onNext(Object o) {
        Log.i("NZ.NZResourceProvider", ((Event) o).toString());
    }

    @Override
    public final void onError(Throwable e) {
    }

    @Override
    public final void onComplete() {
    }
}
