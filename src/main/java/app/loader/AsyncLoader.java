/*
 * Tracks a loader's lifecycle flags and id and cancels its in-flight ModernAsyncTask. cancelLoad
 * casts this to LoaderSubclass, which owns the task and cancelledTask fields, so it works only on
 * instances of that subclass.
 */
package app.loader;

import android.content.Context;

import androidx.loader.content.ModernAsyncTask;

import app.util2.AppHelpers;

public class AsyncLoader<D> {

    public boolean abandoned;

    public boolean contentChanged;

    public boolean reset;

    public boolean started = false;

    public int loadId;

    public Listener<D> listener;

    public AsyncLoader(Context context) {
        context.getApplicationContext();
        this.contentChanged = true;
    }

    public final void cancelLoad() {
        LoaderSubclass loaderSubclass = (LoaderSubclass) this;
        if (loaderSubclass.task != null) {
            if (!loaderSubclass.started) {
                loaderSubclass.abandoned = true;
            }
            // With a cancel already pending, the current task is just dropped, not cancelled as
            // well.
            if (loaderSubclass.cancelledTask != null) {
                loaderSubclass.task.getClass();
                loaderSubclass.task = null;
                return;
            }
            loaderSubclass.task.getClass();
            ModernAsyncTask task = loaderSubclass.task;
            task.mCancelled.set(true);
            // The future is cancelled without interrupting; only on success is the task kept as
            // cancelledTask, and task is cleared either way.
            if (task.mFuture.cancel(false)) {
                loaderSubclass.cancelledTask = loaderSubclass.task;
            }
            loaderSubclass.task = null;
        }
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder(64);
        AppHelpers.appendObjectTag(sb, this);
        sb.append(" id=");
        sb.append(this.loadId);
        sb.append("}");
        return sb.toString();
    }

    public interface Listener<D> {
    }
}
