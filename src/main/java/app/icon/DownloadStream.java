/*
 * Receives the bytes of one downloaded file and finishes it. write appends each chunk to the temp
 * file, feeds it to the observer's shared digest and emits a progress fraction for the file.
 * complete closes the file and turns the digest into a hex checksum. Then, holding the index lock,
 * it asks the matching resource to apply the download with that checksum, the asset version and
 * the file. A resource that accepts is published as an Event, and the index is then synced to disk
 * whether or not anything was applied.
 */
package app.icon;

import com.lanrevan.LanrevanUtils.LanrevanUtilsModuleProgress;
import com.lanrevan.LanrevanUtils.Resources.model.Event;
import com.lanrevan.LanrevanUtils.Resources.model.Index;
import com.lanrevan.LanrevanUtils.Resources.model.Resource;
import com.lanrevan.LanrevanUtils.Resources.model.ResourceTypeCheckingException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.MessageDigest;

import app.sync.PendingFetch;
import app.sync.ChunkListener;
import reactive.EmitterHelper;

import io.reactivex.ObservableEmitter;

public final class DownloadStream extends ChunkListener {
    public final DownloadObserver download;
    public final FileOutputStream output;
    public final File file;
    public final PendingFetch progress;

    public DownloadStream(DownloadObserver downloadObserver, FileOutputStream stream, File file2, PendingFetch pendingFetch) {
        this.download = downloadObserver;
        this.output = stream;
        this.file = file2;
        this.progress = pendingFetch;
    }

    @Override
    public final void complete() {
        // A close failure is reported, but the checksum and apply steps still run.
        try {
            this.output.close();
        } catch (IOException e2) {
            e2.printStackTrace();
            EmitterHelper.errorSafely(this.download.emitter, e2);
        }
        DownloadObserver downloadObserver = this.download;
        Index index = downloadObserver.manager.index;
        File file3 = this.file;
        PendingFetch pendingFetch2 = this.progress;
        Long l = pendingFetch2.resourceId;
        MessageDigest messageDigest = downloadObserver.digest;
        Long l2 = pendingFetch2.assetVersion;
        Resource resource;
        synchronized (index) {
            long longValue = l.longValue();
            resource = null;
            Resource found = null;
            try {
                // A type-check exception leaves found null, so the download is not applied.
                found = index.findById(longValue, false);
            } catch (ResourceTypeCheckingException e3) {
            }
            // hex form of the MD5 over the downloaded bytes
            StringBuilder sb2 = new StringBuilder();
            // digest() also resets the MessageDigest. Each byte is masked to 0..255 and padded to
            // two hex digits: 0x0A becomes "0a" and -1 becomes "ff", so the 16 MD5 bytes give 32
            // characters.
            for (byte b2 : messageDigest.digest()) {
                String str = Integer.toHexString(b2 & 0xff);
                while (str.length() < 2) {
                    str = "0" + str;
                }
                sb2.append(str);
            }
            // Only a resource whose applyDownload returns true is published below.
            if (found != null && found.applyDownload(sb2.toString(), l2, file3)) {
                resource = found;
            }
        }
        if (resource != null) {
            // The event is published after leaving the index lock.
            this.download.manager.publish(new Event(resource));
        }
        if (!this.download.manager.index.sync()) {
            EmitterHelper.errorSafely(this.download.emitter, new Exception("could not sync indexx here! what happened!?"));
        }
    }

    @Override
    public final void write(int i, byte[] bArr) {
        DownloadObserver downloadObserver = this.download;
        ResourceRepository.FetchState fetchState = downloadObserver.progress;
        ObservableEmitter emitter = downloadObserver.emitter;
        fetchState.written += i;
        try {
            this.output.write(bArr, 0, i);
            downloadObserver.digest.update(bArr, 0, i);
        } catch (IOException e) {
            e.printStackTrace();
            // A failed write is reported and left out of the digest, but the chunk still counts
            // toward progress.
            EmitterHelper.errorSafely(emitter, e);
        }
        fetchState.downloaded += i;
        // This is the fraction of the current file: 512 of 2048 bytes gives 0.25. info and its
        // size must be set before the first chunk or this line throws, and a size of 0 gives
        // Infinity or NaN.
        float intValue = ((float) fetchState.written) / ((float) fetchState.info.size.longValue());
        EmitterHelper.nextSafely(emitter, new LanrevanUtilsModuleProgress(intValue));
    }
}
