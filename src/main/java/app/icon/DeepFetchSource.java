/*
 * Starts the download of a batch of resources when a subscriber arrives. It collects the
 * resources' ids in list order and asks ResourceDownloader for them at the stored priority. Each
 * item is mapped through a FetchStateMapper holding a fresh FetchState, and the result goes to a
 * DownloadObserver bound to the subscriber's emitter. Registering that observer as the emitter's
 * disposable ties its lifetime to the subscription. Any exception during setup is sent to the
 * emitter as an error instead of escaping subscribe.
 */
package app.icon;

import com.lanrevan.LanrevanUtils.Resources.model.Resource;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Iterator;

import app.download.ResourceDownloader;
import app.fetch.FetchStateMapper;
import reactive.EmitterHelper;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

public final class DeepFetchSource implements ObservableOnSubscribe {
    public final ResourceRepository manager;
    public final ArrayList resources;
    public final Resource.Priority priority;

    public DeepFetchSource(ResourceRepository resourceRepository, Resource.Priority priority, ArrayList arrayList) {
        this.manager = resourceRepository;
        this.resources = arrayList;
        this.priority = priority;
    }

    @Override
    public final void subscribe(ObservableEmitter observer) {
        ArrayList arrayList = this.resources;
        Resource.Priority priority = this.priority;
        ResourceRepository resourceRepository = this.manager;
        try {
            // Duplicates in the list are kept, so an id listed twice is requested twice.
            ArrayList arrayList2 = new ArrayList();
            Iterator it = arrayList.iterator();
            while (it.hasNext()) {
                arrayList2.add(((Resource) it.next()).id);
            }
            ResourceRepository.FetchState fetchState = new ResourceRepository.FetchState();
            // The digest and the FetchState are shared by every file in this download, so
            // DownloadObserver.onNext resets them for each file.
            DownloadObserver downloadObserver = new DownloadObserver(resourceRepository, observer, MessageDigest.getInstance("MD5"), fetchState, priority);
            // The FetchState given to the mapper is the same object that the observer and its
            // DownloadStream later read and write.
            ResourceDownloader.download((Integer[]) arrayList2.toArray(new Integer[arrayList2.size()]), priority).map(new FetchStateMapper(fetchState)).subscribe(downloadObserver);
            // This is set after subscribing, so disposing the emitter also disposes the observer
            // and, with it, the download subscription.
            observer.setDisposable(downloadObserver);
        } catch (Exception e) {
            EmitterHelper.errorSafely(observer, e);
        }
    }
}
