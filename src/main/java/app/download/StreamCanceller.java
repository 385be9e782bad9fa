/*
 * When the emitter is disposed, closes the response stream, then disconnects its connection. An
 * IOException from close skips the disconnect.
 */
package app.download;

import com.lanrevan.LanrevanUtils.Resources.model.ResourceResponse;

import io.reactivex.functions.Cancellable;

import java.io.IOException;

public final class StreamCanceller implements Cancellable {

    public final ResourceResponse resource;

    public StreamCanceller(ResourceResponse resource) {
        this.resource = resource;
    }

    @Override
    public void cancel() throws IOException {
        resource.stream.close();
        resource.connection.disconnect();
    }
}
