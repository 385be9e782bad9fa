/*
 * Extends the API's client builder, whose build method receives the context, callback looper,
 * client settings, options and the two connection listeners. The options object must be a
 * ClientOptions, or the cast throws ClassCastException.
 */
package app.api.client;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;

public final class ClientBuilder extends com.google.android.gms.common.api.a_2.a_3 {
    @Override
    public final com.google.android.gms.common.api.a_2.e_2 b(Context context, Looper callbackLooper,
            com.google.android.gms.common.internal.c_2 clientSettings, Object obj,
            GoogleApiClient.a_2 connectionCallbacks, GoogleApiClient.b_2 connectionFailedListener) {
        // Fails early if the options are not ClientOptions
        ClientOptions options = (ClientOptions) obj;
        throw null;
    }


}
