package app.icon;

import com.lanrevan.LanrevanUtils.Resources.model.Resource;

import io.sentry.android.core.c1;
import util.StringUtils;

/**
 * Handles a one-shot fetch: the result is applied on the main thread and errors are only logged.
 */
public final class IconResourceObserver extends pl.c_2 {

    public final ResourceIcon icon;

    public IconResourceObserver(ResourceIcon ctx) {
        icon = ctx;
    }

    @Override
    public final void b(Object o) {
        Resource fetchedResource = (Resource) o;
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
        c1.b("NZ.NZResourceIcon", e.getMessage());
        e.printStackTrace();
    }
}
