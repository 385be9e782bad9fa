/*
 * Shares one lazily created instance holding the index, an event subject and the last
 * subscription. fetchResources chains a progress item, the index sync and the download start, in
 * that order, and scans the index only after the sync's map step has run. download uses the same
 * DeepFetchSource for a single resource.
 */
package app.icon;

import app.loader2.HttpClient;
import app.loader2.LoaderCore;
import app.sync.PendingFetch;

import com.lanrevan.LanrevanUtils.LanrevanUtilsModuleProgress;
import com.lanrevan.LanrevanUtils.Resources.model.Event;
import com.lanrevan.LanrevanUtils.Resources.model.Index;
import com.lanrevan.LanrevanUtils.Resources.model.Resource;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;

import java.util.ArrayList;
import java.util.Locale;

/**
 * The in-house SDK's resources: the synced index, the event bus its changes go to, and the fetch
 * that syncs the index and downloads what a priority needs. One shared instance.
 */
public final class ResourceRepository {
    public static ResourceRepository instance;
    public final Index index = Index.load();
    public final PublishSubject<Event> eventBus = PublishSubject.create();
    public Disposable subscription;
    /** Suffix of the next download's temp file. */
    public Integer tempCounter = 0;

    /**
     * Double-checked creation: the first check skips the lock once an instance exists, and the
     * second check, under the lock, stops two threads from both creating one.
     */
    public static ResourceRepository getInstance() {
        if (instance == null) {
            synchronized (ResourceRepository.class) {
                if (instance == null) {
                    instance = new ResourceRepository();
                }
            }
        }
        return instance;
    }

    public final void publish(Event event) {
        // A PublishSubject only reaches current subscribers, so an event published while none is
        // listening is lost.
        eventBus.onNext(event);
    }

    public final void close() {
        // Stays null until something assigns it, so closing before that does nothing.
        if (subscription != null) {
            subscription.dispose();
        }
    }

    /** Fetches the served index and merges it into the local one, off the main thread. */
    public final Single fetchIndex() {
        LoaderCore.getInstance().getAppInfo();
        return HttpClient.getWithTimeout(String.format(Locale.US, "resources/%s", "com.example.app"))
                .observeOn(Schedulers.io()).map(new IndexSyncFunction(this));
    }

    /**
     * Emits one progress item, syncs the index, then downloads every resource at or below the
     * priority's level that is not ready yet.
     */
    public final Observable fetchResources(Resource.Priority priority) {
        Observable progressStart = Observable.just(new LanrevanUtilsModuleProgress("Fetching", "Resources"));
        Single pending = fetchIndex().map(changes -> {
            ArrayList<Resource> list = new ArrayList<>();
            // Scans under the index's lock, so code that locks the same object cannot change the
            // index mid-scan.
            synchronized (index) {
                for (Resource resource : index.resources) {
                    // With priority level 2, unready resources at levels 0, 1 and 2 are taken and
                    // level 3 ones are left.
                    if (resource.priority.level <= priority.level && !resource.ready) {
                        list.add(resource);
                    }
                }
            }
            return list;
        });
        // concatWith keeps the progress item first; subscribeOn runs the whole chain's
        // subscription on an io thread.
        return progressStart.concatWith(pending.toObservable().flatMap(new DeepFetchStarter(this, priority))).subscribeOn(Schedulers.io());
    }

    /** Downloads one resource's asset and gives the resource once it is ready. */
    public final Single download(Resource.Type type, Resource resource) {
        ArrayList<Resource> list = new ArrayList<>();
        list.add(resource);
        // ignoreElements drops whatever the source emits, so the Single gives the resource only
        // when the source completes, and fails when the source errors.
        return Observable.create(new DeepFetchSource(this, resource.priority, list)).ignoreElements().toSingleDefault(resource);
    }

    /** The bytes of the download running now: written of the current resource, downloaded of all. */
    public static final class FetchState {
        public int written;
        public Long downloaded = 0L;
        public PendingFetch info;
    }
}
