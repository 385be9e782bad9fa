/*
 * Runs one of two jobs, chosen by the action code given with its target. Code 0 starts the timers
 * of a ConfigManager; any other code closes an ImageZoomTouchListener's zoom overlay and resets
 * its gesture state.
 */
package config.sync;

import android.graphics.PointF;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import app.view.ImageZoomTouchListener;

import kotlin.jvm.internal.Intrinsics;

public final class RunnableTask implements Runnable {
    public final int action;
    public final Object target;

    public RunnableTask(Object target, int action) {
        this.action = action;
        this.target = target;
    }

    @Override
    public final void run() {
        int action = this.action;
        Object obj = this.target;
        switch (action) {
            case 0:
                ConfigManager configManager = (ConfigManager) obj;
                // startFetchTimer checks persisted as well, while the dump timer is started
                // whether or not a stored Conf exists.
                if (configManager.conf.persisted) {
                    configManager.startFetchTimer();
                }
                configManager.startDumpTimer();
                return;
            default:
                // Removes the dim view and the zoomed copy from the container, shows the original
                // image again and clears the gesture fields so the next touch starts fresh.
                final ImageZoomTouchListener listener = (ImageZoomTouchListener) obj;
                // Throws if the target is null, before any view is touched.
                Intrinsics.checkNotNullParameter(listener, "this$0");
                View view = listener.dimView;
                final ViewGroup viewGroup = listener.container;
                if (view != null) {
                    viewGroup.removeView(view);
                }
                ImageView zoomed = listener.zoomedImage;
                if (zoomed != null) {
                    viewGroup.removeView(zoomed);
                }
                listener.target.setVisibility(View.VISIBLE);
                listener.zoomedImage = null;
                listener.currentMidpoint = new PointF();
                listener.startMidpoint = new PointF();
                listener.resetting = false;
                listener.dragState = 0;
                return;
        }
    }
}
