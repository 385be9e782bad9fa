/*
 * Handles a Graph response for a profile request: an error goes to onFailure, and a JSON body is
 * stored in ProfileCache.entries under the access token before onSuccess receives it, so the cache
 * is already filled when the callback runs.
 */
package app.social.login;

import com.facebook.FacebookRequestError;
import com.facebook.GraphRequest;

import graph.GraphResult;

import java.util.concurrent.ConcurrentHashMap;

import kotlin.jvm.internal.Intrinsics;

import org.json.JSONObject;

public final class TokenCacheCallback implements GraphRequest.Callback {

    public final GraphCallbacks.GraphCallback callback;

    public final String accessToken;

    public TokenCacheCallback(GraphCallbacks.GraphCallback graphCallback, String token) {
        this.callback = graphCallback;
        this.accessToken = token;
    }

    @Override
    public final void onCompleted(GraphResult response) {
        GraphCallbacks.GraphCallback graphCallback = this.callback;
        Intrinsics.checkNotNullParameter(graphCallback, "$callback");
        String token = this.accessToken;
        Intrinsics.checkNotNullParameter(token, "$accessToken");
        FacebookRequestError error = response.error;
        if (error != null) {
            graphCallback.onFailure(error.exception);
            return;
        }
        ConcurrentHashMap<String, JSONObject> cache = ProfileCache.entries;
        JSONObject jsonObject = response.jsonObject;
        if (jsonObject != null) {
            ProfileCache.entries.put(token, jsonObject);
            graphCallback.onSuccess(jsonObject);
            return;
        }
        // A response with neither an error nor a JSON body fits neither callback, so it throws
        // instead.
        throw new IllegalStateException("Required value was null.".toString());
    }
}
