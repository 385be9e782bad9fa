/*
 * Delivers one resource to the emitter it was built with. b() reads the resource's ready flag
 * under the index lock and delivers the resource at once if the flag is set. a() delivers it
 * unconditionally, d() only logs each progress item, and onError passes the failure to the
 * emitter.
 */
package app.icon;

import android.util.Log;

import com.lanrevan.LanrevanUtils.LanrevanUtilsModuleProgress;
import com.lanrevan.LanrevanUtils.Resources.model.Index;
import com.lanrevan.LanrevanUtils.Resources.model.Resource;

import app.util.HelperUtils;

public final class DeepFetchObserver extends pl.b_2 {
    public final ResourceRepository manager;
    public final Resource resource;
    public final al.n_2 emitter;

    public DeepFetchObserver(ResourceRepository resourceRepository, Resource resource2, al.n_2 emitter2) {
        this.manager = resourceRepository;
        this.resource = resource2;
        this.emitter = emitter2;
    }

    @Override
    public final void a() {
        HelperUtils.successSafely(this.emitter, this.resource);
    }

    @Override
    public final void b() {
        Index index = this.manager.index;
        Resource resource2 = this.resource;
        boolean ready;
        // The flag is read while holding the index's monitor, the same one DownloadStream.complete
        // holds while it applies a finished download.
        synchronized (index) {
            ready = resource2.ready;
        }
        // an already fetched resource is delivered without waiting for the download
        if (ready) {
            HelperUtils.successSafely(this.emitter, resource2);
            f();
        }
    }

    @Override
    public final void d(Object obj) {
        LanrevanUtilsModuleProgress lanrevanUtilsModuleProgress = (LanrevanUtilsModuleProgress) obj;
        Log.i("AC.Resources", lanrevanUtilsModuleProgress.toString());
    }

    @Override
    public final void onError(Throwable th) {
        HelperUtils.singleErrorSafely(this.emitter, th);
    }
}
