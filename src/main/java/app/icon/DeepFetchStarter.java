/*
 * Maps a list of resources to an Observable of progress items that fetches them with the stored
 * repository and priority. An empty list yields one "Completed." progress item and then
 * completion, without touching the downloader. Otherwise the Observable wraps a DeepFetchSource,
 * which starts downloading only when subscribed.
 */
package app.icon;

import com.lanrevan.LanrevanUtils.LanrevanUtilsModuleProgress;
import com.lanrevan.LanrevanUtils.Resources.model.Resource;

import io.reactivex.internal.operators.observable.ObservableCreate;

import java.util.ArrayList;

/**
 * Turns the list of resources to fetch into their download (repository and priority).
 */
public final class DeepFetchStarter implements io.reactivex.functions.Function {
    /**
     * These are typed Object and cast in apply, so they must hold a ResourceRepository and a
     * Resource.Priority, or apply throws ClassCastException.
     */
    public final Object manager;
    public final Object priority;

    public DeepFetchStarter(Object obj, Object obj2) {
        this.manager = obj;
        this.priority = obj2;
    }

    @Override
    public final Object apply(Object obj) {
        io.reactivex.Observable observable;
        ResourceRepository resourceRepository = (ResourceRepository) this.manager;
        Resource.Priority priority = (Resource.Priority) this.priority;
        ArrayList arrayList = (ArrayList) obj;
        if (arrayList.size() == 0) {
            observable = io.reactivex.Single.just(new LanrevanUtilsModuleProgress("Completed.", "")).toObservable();
        } else {
            DeepFetchSource deepFetchSource = new DeepFetchSource(resourceRepository, priority, arrayList);
            observable = new ObservableCreate(deepFetchSource);
        }
        return observable;
    }
}
