/*
 * Starts reading a fetched resource when the observable is subscribed. It registers a canceller
 * that closes the stream and connection on disposal, creates one throttle state for the whole
 * resource, and begins at chunk 0.
 */
package app.download;

import static reactive.EmitterHelper.errorSafely;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import com.lanrevan.LanrevanUtils.Resources.model.ResourceResponse;

public final class ResourceLoader implements ObservableOnSubscribe {

    public final Object target;

    public ResourceLoader(Object target) {
        this.target = target;
    }

    @Override
    public void subscribe(final ObservableEmitter observer) {
        ResourceResponse resource = (ResourceResponse) target;
        try {
            observer.setCancellable(new StreamCanceller(resource));

            final BandwidthThrottle.ThrottleState throttleState = new BandwidthThrottle.ThrottleState();
            // Seeding lastTime and windowStart makes the first speed and window measure from
            // subscription.
            Long now = System.currentTimeMillis();
            throttleState.lastTime = now;
            throttleState.windowStart = now;
            ResourceDownloader.downloadChunks(resource, resource.stream, observer, resource.starts, resource.ends, 0, throttleState);
        } catch (Exception e) {
            errorSafely(observer, e);
        }
    }
}
