/*
 * Fetches a given list of resources at IMMEDIATE priority on behalf of one resource. a(emitter)
 * builds a DeepFetchSource over the list and wraps it in ObservableCreate. It then subscribes a
 * DeepFetchObserver that reports that single resource to the emitter, and hands the same observer
 * to the emitter's e().
 */
package app.icon;

import com.lanrevan.LanrevanUtils.Resources.model.Resource;

import io.reactivex.internal.operators.observable.ObservableCreate;

import java.util.ArrayList;

public final class DeepFetchSubscriber implements al.p_2 {
    public final ResourceRepository manager;
    public final ArrayList resources;
    public final Resource resource;

    public DeepFetchSubscriber(ResourceRepository resourceRepository, ArrayList arrayList, Resource resource2) {
        this.manager = resourceRepository;
        this.resources = arrayList;
        this.resource = resource2;
    }

    @Override
    public final void a(al.n_2 emitter) {
        // IMMEDIATE is used whatever the resource's own priority is, so
        // DownloadObserver.onComplete checks completion against that level.
        Resource.Priority priority = Resource.Priority.IMMEDIATE;
        ResourceRepository resourceRepository = this.manager;
        DeepFetchSource deepFetchSource = new DeepFetchSource(resourceRepository, priority, this.resources);
        ObservableCreate observableCreate = new ObservableCreate(deepFetchSource);
        al.g_2 observable = observableCreate.n(sl.a_2.b);
        DeepFetchObserver deepFetchObserver = new DeepFetchObserver(resourceRepository, this.resource, emitter);
        observable.b(deepFetchObserver);
        emitter.e(deepFetchObserver);
    }
}
