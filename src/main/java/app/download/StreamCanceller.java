package app.download;

import com.lanrevan.LanrevanUtils.Resources.model.ResourceResponse;

import dl.b_2;

import java.io.IOException;

public final class StreamCanceller implements b_2 {

    public final ResourceResponse resource;

    public StreamCanceller(ResourceResponse resource) {
        this.resource = resource;
    }

    @Override
    public void cancel() throws IOException {
        // If close throws, disconnect is skipped.
        resource.stream.close();
        resource.connection.disconnect();
    }
}
