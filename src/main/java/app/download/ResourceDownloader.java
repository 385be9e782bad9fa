/*
 * Reads a multi-chunk resource body from one stream and hands each chunk to the subscriber as a
 * PendingFetch. Each chunk is framed as a length byte, that many delimiter bytes, the body whose
 * size the PendingFetch gives, and then the same delimiter again. downloadChunks reads the header
 * and emits a PendingFetch. The body is read only when the consumer calls the listener's start,
 * which checks the trailing delimiter and then recurses for the next index, so chunks are emitted
 * one at a time. A Timer rescheduled before each read errors the emitter when a read stalls.
 */
package app.download;

import static reactive.EmitterHelper.completeSafely;
import static reactive.EmitterHelper.errorSafely;
import static reactive.EmitterHelper.nextSafely;

import app.sync.ChunkListener;
import app.sync.PendingFetch;

import com.lanrevan.LanrevanUtils.Resources.model.Resource;
import com.lanrevan.LanrevanUtils.Resources.model.ResourceResponse;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.internal.operators.single.SingleCreate;

import java.io.InputStream;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import app.loader2.LoaderCore;
import app.loader2.ConfigHelper;
import app.loader2.ResourceFetcher;

public final class ResourceDownloader {

  //downloads all chunks as a resource
  public static void downloadChunks(
      final ResourceResponse resource,
      final InputStream stream,
      final ObservableEmitter<PendingFetch> observer,
      final List<Long> starts,
      final List<Long> ends,
      int chunkIndex,
      final BandwidthThrottle.ThrottleState throttleState) {
    // A fresh state per chunk, so the buffer, delimiter and timer are never shared between chunks.
    final DownloadState state = new DownloadState();
    state.chunkIndex = chunkIndex;
    try {
      // Guards the blocking header read. Each reschedule cancels the previous timer.
      scheduleTimeout(state, observer);
      int firstByte = stream.read();
      if (firstByte == -1) {
        errorSafely(observer, new Exception("broken 1 !??"));
        return;
      }
      // The cast makes header values 128 to 255 negative: 200 becomes -56 and is rejected below,
      // along with lengths above the delimiter array's size.
      state.delimiterLength = (byte) (firstByte & 0xff);
      if (state.delimiterLength < 0 || state.delimiterLength > state.delimiter.length) {
        errorSafely(observer, new Exception("invalid delimiter length: " + (firstByte & 0xff)));
        return;
      }

      int actualRead = 0;
      // A read may return fewer bytes than asked for, so this loops until the whole delimiter is
      // buffered.
      while (actualRead < state.delimiterLength) {
        int read = stream.read(state.delimiter, actualRead, state.delimiterLength - actualRead);
        if (read == -1) {
          errorSafely(observer, new Exception("broken 2 !??"));
          return;
        }
        actualRead += read;
      }
      // This timer stays armed after the PendingFetch is emitted. The consumer must call start
      // before it expires, or the emitter receives the timeout error.
      scheduleTimeout(state, observer);

      // start new chunk immediately!
      nextSafely(
          observer,
          new PendingFetch(
              starts.get(state.chunkIndex),
              ends.get(state.chunkIndex),
              new ChunkListener() {
                // Runs on the consumer's calling thread. It performs the blocking body read, the
                // trailing delimiter check and the hand-off to the next chunk.
                @Override
                public void start(final PendingFetch tChunk) {
                  try {
                    long chunkBytesCount = 0;
                    do {
                      Thread.currentThread().setName("xx");
                      scheduleTimeout(state, observer);
                      final long left = tChunk.size - chunkBytesCount;
                      // Reads at most one buffer and never past the chunk's size: size 20000 with
                      // an 8192 buffer reads 8192, 8192, then 3616.
                      final long maxRead = Math.min(state.bufferSize, tChunk.size);
                      final long intendedRead = Math.min(left, maxRead);
                      int actualRead = stream.read(state.buffer, 0, (int) intendedRead);
                      // End of stream before the chunk is full ends the loop, and the chunk is
                      // then completed with what was written.
                      if (actualRead == -1) {
                        break;
                      } else {
                        // Only mode 3 is throttled. The sleep runs while the timer scheduled
                        // before this read is still armed, so it counts toward the timeout.
                        if (resource.options.mode == 3) {
                          BandwidthThrottle.throttle(actualRead, throttleState);
                        }
                      }

                      // now update the stream
                      tChunk.output.write(actualRead, state.buffer);
                      chunkBytesCount = chunkBytesCount + actualRead;
                    } while (chunkBytesCount != tChunk.size);

                    // Completing the chunk is not timed. The timer is restarted for the delimiter
                    // read and cancelled after it, so no timeout fires between chunks. The next
                    // header read gets a new timer.
                    state.timeout.cancel();
                    tChunk.output.complete();
                    scheduleTimeout(state, observer);

                    //consume delimiter
                    boolean delimiterCheckMatches = true;
                    // Compares byte by byte against the header's delimiter. End of stream or the
                    // first differing byte marks a mismatch.
                    for (int i = 0; i < state.delimiterLength; i++) {
                      int next = stream.read();
                      if (next == -1 || state.delimiter[i] != ((byte) (next & 0xff))) {
                        delimiterCheckMatches = false;
                        break;
                      }
                    }
                    state.timeout.cancel();
                    if (!delimiterCheckMatches) {
                      errorSafely(observer, new Exception("ending delimiter verification failed."));
                    }

                    // and start next chunk if any
                    state.chunkIndex++;
                    // The recursive call reads the next header and emits the next PendingFetch.
                    // After the last index, the stream is closed and the emitter completed.
                    if (state.chunkIndex != starts.size()) {
                      downloadChunks(
                          resource,
                          stream,
                          observer,
                          starts,
                          ends,
                          state.chunkIndex,
                          throttleState);
                    } else {
                      stream.close();
                      completeSafely(observer);
                    }
                  } catch (Exception e) {
                    // Cancelling here keeps a pending timeout from firing after this error is
                    // reported.
                    e.printStackTrace();
                    if (state.timeout != null) {
                      state.timeout.cancel();
                    }
                    errorSafely(observer, e);
                  }
                }
              }));
    } catch (Exception e) {
      e.printStackTrace();
      errorSafely(observer, e);
    }
  }

  /** Replaces the running timer with a new one that errors the observer on timeout. */
  public static void scheduleTimeout(final DownloadState state, final ObservableEmitter<PendingFetch> observer) {
    // Each java.util.Timer runs its own background thread. Cancelling it before replacing it stops
    // the old task and that thread.
    if (state.timeout != null) {
      state.timeout.cancel();
    }
    state.timeout = new Timer();
    // The default is 1000 ms, counted from each reschedule, so it limits a single read rather than
    // a whole chunk.
    state.timeout.schedule(
        new TimerTask() {
          @Override
          public void run() {
            Exception error = new Exception("internal timeout!");
            errorSafely(observer, error);
          }
        },
        ConfigHelper.getConfigInt("LanrevanUtils.Resources.DownloadResources.Timeout.ms", 1000));
  }

  // builds the request downloading the given resources
  public static SingleCreate createDownloadSingle(
          Integer[] resourceIds, Resource.Priority priority) {

    // Joins the ids with commas and drops the last one: {3, 7, 12} gives 3,7,12. A null or empty
    // array leaves the string empty.
    String ids = "";
    if (resourceIds != null) {
      for (Integer id : resourceIds) {
        ids += id.toString() + ",";
      }
      if (ids.length() > 0) {
        ids = ids.substring(0, ids.length() - 1);
      }
    }
    LoaderCore.getInstance().getAppInfo();
    // Produces a path such as resources/com.example.app/download/3,7,12.
    String url =
        String.format(
            Locale.US,
            "resources/%s/download/%s",
            "com.example.app",
            ids);
    return new SingleCreate<>(new ResourceFetcher(url, priority));
  }

  // the download of the given resources, one item per resource as its frame starts
  public static Observable<PendingFetch> download(Integer[] resourceIds, Resource.Priority priority) {
    // Each response gets its own ResourceLoader, which starts reading chunks when subscribed.
    return createDownloadSingle(resourceIds, priority).flatMapObservable(response -> Observable.create(new ResourceLoader(response)));
  }

  public static final class DownloadState {
    public Timer timeout;

    public int chunkIndex = 0;
    public final int bufferSize =ConfigHelper.getConfigInt("LanrevanUtils.Resources.FetchBuffer.Size", 8 * 1024);
    public final byte[] buffer;

    public final byte[] delimiter;
    public byte delimiterLength;

    public DownloadState() {
      int maxDelimiterLength = ConfigHelper.getConfigInt("LanrevanUtils.Resources.Delimiter.MaxLength", 32);
      buffer = new byte[bufferSize];
      // The header's delimiter length is checked against this array's size, 32 by default.
      delimiter = new byte[maxDelimiterLength];
    }
  }
}
