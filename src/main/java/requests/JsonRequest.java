/*
 * Performs one blocking HTTP call when subscribed, so the caller picks the thread through its
 * scheduler.
 */
package requests;

import app.loader2.HttpClient;

import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

/**
 * One request to the SDK's server: the body (when given) is sent as JSON and a 200 reply is
 * parsed as a JSON object; any other reply or failure is an error carrying the reply's text.
 */
public final class JsonRequest implements SingleOnSubscribe<JSONObject> {
    public final String url;
    public final String method;
    public final JSONObject body;

    public JsonRequest(String url, String method, JSONObject body) {
        this.url = url;
        this.method = method;
        this.body = body;
    }

    @Override
    public final void subscribe(SingleEmitter<JSONObject> emitter) {
        try {
            // Any failure here, from opening the connection to writing the body, lands in the
            // catch and becomes the Single's error.
            HttpURLConnection connection = HttpClient.openConnection2(url, method);
            if (body != null) {
                // Output is enabled only when there is a body, so body-less requests send nothing.
                connection.setDoOutput(true);
                OutputStream output = connection.getOutputStream();
                output.write(body.toString().getBytes(StandardCharsets.UTF_8));
                output.close();
            }
            int code = connection.getResponseCode();
            // A 200 reply is read from the input stream and any other code from the error stream,
            // both decoded as UTF-8.
            BufferedReader reader = new BufferedReader(new InputStreamReader(
                    code == 200 ? connection.getInputStream() : connection.getErrorStream(), StandardCharsets.UTF_8));
            StringBuilder text = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                // Lines are joined without separators, so a multi-line reply arrives as one
                // string; JSON is not affected by this.
                text.append(line);
            }
            reader.close();
            if (code == 200) {
                // If the text is not a JSON object, the constructor throws, and the catch turns
                // that into the error instead.
                emitter.onSuccess(new JSONObject(text.toString()));
            } else {
                // Example: a 404 whose body reads "not found" fails with an Exception whose
                // message is "not found".
                emitter.onError(new Exception(text.toString()));
            }
        } catch (Exception e) {
            emitter.onError(e);
        }
    }
}
