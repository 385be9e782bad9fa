/*
 * Handles each PendingFetch that the downloader emits during a deep fetch. onNext refuses an id
 * that is already found ready. Otherwise it resets the shared digest and written counter, opens a
 * new temp file behind an instrumented stream, attaches a DownloadStream as the fetch's output and
 * starts that fetch's downloader. There is one digest and one FetchState per observer, so each
 * file's chunks must finish before the next onNext resets them. onComplete checks that every
 * indexed resource within the requested priority is ready, then completes or errors the emitter.
 */
package app.icon;

import com.lanrevan.LanrevanUtils.Resources.model.Resource;
import com.lanrevan.LanrevanUtils.Resources.model.ResourceTypeCheckingException;

import java.io.File;
import java.io.FileOutputStream;
import java.security.MessageDigest;
import java.util.Iterator;

import app.sync.PendingFetch;
import reactive.EmitterHelper;

import io.reactivex.ObservableEmitter;
import io.reactivex.observers.DisposableObserver;
import io.sentry.instrumentation.file.SentryFileOutputStream;

public final class DownloadObserver extends DisposableObserver {
    public final ResourceRepository manager;
    public final ObservableEmitter emitter;
    public final MessageDigest digest;
    public final ResourceRepository.FetchState progress;
    public final Resource.Priority priority;

    public DownloadObserver(ResourceRepository resourceRepository, ObservableEmitter emitter2, MessageDigest messageDigest, ResourceRepository.FetchState fetchState, Resource.Priority priority2) {
        this.manager = resourceRepository;
        this.emitter = emitter2;
        this.digest = messageDigest;
        this.progress = fetchState;
        this.priority = priority2;
    }

    @Override
    public final void onComplete() {
        // A single resource at or below the requested level that is not ready turns the whole
        // fetch into an error. For example, with a requested level of 2, a level-1 resource that
        // is not ready fails it, while a level-3 one is ignored.
        Iterator<Resource> it = this.manager.index.resources.iterator();
        boolean z = true;
        while (it.hasNext()) {
            Resource resource = it.next();
            if (resource.priority.level <= this.priority.level && !resource.ready) {
                z = false;
                break;
            }
        }
        ObservableEmitter emitter2 = this.emitter;
        if (z) {
            EmitterHelper.completeSafely(emitter2);
        } else {
            EmitterHelper.errorSafely(emitter2, new Exception("ACResources: Could not verify deepFetch completion. One or more resources may not fetched correctly"));
        }
    }

    @Override
    public final void onNext(Object obj) {
        boolean z;
        PendingFetch pendingFetch = (PendingFetch) obj;
        ResourceRepository resourceRepository = this.manager;
        Long l = pendingFetch.resourceId;
        try {
            // A non-null result from findById with true as its second argument is treated as
            // already ready and stops the stream with an error. A type-check exception counts as
            // not found, and the download goes ahead.
            if (resourceRepository.index.findById(l.longValue(), true) != null) {
                z = true;
            } else {
                z = false;
            }
        } catch (ResourceTypeCheckingException unused) {
            z = false;
        }
        if (z) {
            EmitterHelper.errorSafely(this.emitter, new Exception("Resource: " + pendingFetch.resourceId + " is already ready!"));
            return;
        }
        try {
            File createTempFile;
            // The digest is cleared here because it is shared across files; without this, the next
            // checksum would also cover the previous file's bytes.
            this.digest.reset();
            ResourceRepository resourceRepository2 = this.manager;
            synchronized (resourceRepository2) {
                // The counter is read and bumped under the repository's monitor, so two fetches
                // never take the same suffix: a counter of 5 gives suffix "5" and leaves 6.
                createTempFile = File.createTempFile("resources", resourceRepository2.tempCounter.toString());
                resourceRepository2.tempCounter = Integer.valueOf(resourceRepository2.tempCounter.intValue() + 1);
            }
            FileOutputStream stream = SentryFileOutputStream.Factory.create(new FileOutputStream(createTempFile), createTempFile);
            // Only written restarts per file; downloaded keeps growing across the whole batch.
            this.progress.written = 0;
            // The output is attached before start, so the downloader has a listener ready for its
            // first chunk.
            pendingFetch.output = new DownloadStream(this, stream, createTempFile, pendingFetch);
            pendingFetch.downloader.start(pendingFetch);
        } catch (Exception e) {
            // Any setup failure, including temp file creation, errors the emitter.
            e.printStackTrace();
            EmitterHelper.errorSafely(this.emitter, e);
        }
    }

    @Override
    public final void onError(Throwable th) {
        th.printStackTrace();
        EmitterHelper.errorSafely(this.emitter, th);
    }
}
