/*
 * Long-lived observer of a name-filtered stream of resource events that turns each event into a
 * main-thread update of one ResourceIcon. It reaches the icon only through a weak reference, so
 * the subscription does not keep the view alive, and it disposes itself on the first event after
 * the icon has been collected.
 */
package app.icon;

import com.lanrevan.LanrevanUtils.Resources.model.ResourceEvent;

import android.util.Log;

import io.reactivex.observers.DisposableObserver;
import java.lang.ref.WeakReference;
import utils.StringUtils;

public final class IconResourceSubscriber extends DisposableObserver<Object> {
    public final WeakReference<ResourceIcon> iconRef;

    public final ResourceIcon icon;

    public IconResourceSubscriber(ResourceIcon rIcon, WeakReference<ResourceIcon> weakRef) {
        icon = null;
        iconRef = weakRef;
    }

    @Override
    public final void onNext(Object o) {
        ResourceEvent event = (ResourceEvent) o;
        // The reference is read once per event; the strong local is held by the posted task,
        // keeping the icon alive until that task runs.
        ResourceIcon referencedIcon = iconRef.get();
        // the icon has been collected: stop listening
        if (referencedIcon == null) {
            if (!this.isDisposed()) {
                this.dispose();
            }
            return;
        }
        // Ordinal 1 applies the whole resource, 2 only its color, 3 resets the icon to its
        // placeholder; other ordinals are ignored.
        switch (event.type.ordinal()) {

            case 1: {
                StringUtils.runOnMainThread(
                        new ApplyResourceTask(referencedIcon, event)
                );
                break;
            }
            case 2: {
                StringUtils.runOnMainThread(
                        new ApplyResourceColorTask(referencedIcon, event)
                );
                break;
            }

            case 3: {
                StringUtils.runOnMainThread(
                        new Runnable() {
                            @Override
                            public void run() {
                                referencedIcon.resetIcon();
                            }
                        }
                );
                break;
            }
        }
    }

    @Override
    public final void onError(Throwable e) {
        Log.e("NZ.NZResourceIcon", e.getMessage());
        e.printStackTrace();
    }

    @Override
    public final void onComplete() {

    }
}
