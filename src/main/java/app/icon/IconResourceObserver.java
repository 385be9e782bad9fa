/*
 * One-shot observer for a single resource fetch: on success it posts applyResource for the fetched
 * resource to the main thread through StringUtils.runOnMainThread, and on error it logs the
 * message and stack trace.
 */
package app.icon;

import com.lanrevan.LanrevanUtils.Resources.model.Resource;

import android.util.Log;

import io.reactivex.observers.DisposableSingleObserver;
import utils.StringUtils;

public final class IconResourceObserver extends DisposableSingleObserver<Object> {

    public final ResourceIcon icon;

    public IconResourceObserver(ResourceIcon ctx) {
        icon = ctx;
    }

    @Override
    public final void onSuccess(Object o) {
        Resource fetchedResource = (Resource) o;
        // The fetch can complete on another thread, so the view update is posted instead of
        // running on the emitting thread.
        StringUtils.runOnMainThread(
                new Runnable() {
                    @Override
                    public void run() {
                        icon.applyResource(fetchedResource);
                    }
                }
        );
    }

    @Override
    public final void onError(Throwable e) {
        Log.e("NZ.NZResourceIcon", e.getMessage());
        e.printStackTrace();
    }
}
