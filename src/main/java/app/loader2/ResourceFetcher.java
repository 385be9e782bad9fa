/*
 * Single source that downloads a resource bundle. On subscribe it opens a GET connection to url.
 * On HTTP 200 it emits a ResourceResponse that holds the open connection and body stream, number
 * lists parsed from the X-Resource-Items and X-Resource-Sizes headers, and the priority. Any other
 * status emits an error whose message is the error body text, and any exception thrown on the way
 * is emitted as an error too.
 */
package app.loader2;

import reactive.EmitterHelper;

import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;

import com.lanrevan.LanrevanUtils.Resources.model.Resource;
import com.lanrevan.LanrevanUtils.Resources.model.ResourceResponse;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class ResourceFetcher implements SingleOnSubscribe {
    public final String url;
    public final Resource.Priority priority;

    public ResourceFetcher(String url, Resource.Priority priority) {
        this.url = url;
        this.priority = priority;
    }

    @Override
    public final void subscribe(SingleEmitter emitter) {
        try {
            // openConnection2 returns null on failure, so getResponseCode then throws
            // NullPointerException, which the catch emits as an error.
            HttpURLConnection connection = HttpClient.openConnection2(url, "GET");
            int responseCode = connection.getResponseCode();
            if (responseCode == 200) {
                // The body stream is neither read nor closed here; it travels inside the response
                // together with the connection.
                InputStream inputStream = connection.getInputStream();
                Map<String, List<String>> headerFields = connection.getHeaderFields();
                // Only the first value of each header is parsed. A missing header makes get return
                // null, and the resulting exception turns a 200 into an error.
                ArrayList<Long> items = HttpClient.parseLongList(headerFields.get("X-Resource-Items").get(0));
                ArrayList<Long> sizes = HttpClient.parseLongList(headerFields.get("X-Resource-Sizes").get(0));
                EmitterHelper.emitSuccess(emitter, new ResourceResponse(connection, inputStream, items, sizes, priority));
            } else {
                // getErrorStream can return null when there is no error body, which also ends in
                // the catch. Lines are joined with no separator.
                BufferedReader rd = new BufferedReader(new InputStreamReader(connection.getErrorStream()));
                StringBuilder sb = new StringBuilder();
                String line;
                while ((line = rd.readLine()) != null) {
                    sb.append(line);
                }
                EmitterHelper.emitError(emitter, new Throwable(sb.toString()));
            }


        } catch (Exception e) {
            EmitterHelper.emitError(emitter, e);
        }
    }
}
