/*
 * Client contract that adds setup, release, disconnect and result delivery to the API's base
 * client type.
 */
package app.api.client;

import com.google.android.gms.common.internal.g_2;

public interface ServiceClient extends com.google.android.gms.common.api.a_2.e_2 {
    void initialize(g_2 socketFactory, boolean enableUiService);

    void release();

    void disconnect();

    void sendResult(t6.e_2 result);
}
