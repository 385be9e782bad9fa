/*
 * Immutable holder of the account, contact, device and locale values sent with a request, plus a
 * mode and an integer version.
 */
package app.request.model;

import k8.e0_2;
import k8.f0_2;

public final class RequestParams {
    public final f0_2 mode;
    public final String phone;
    public final String locale;
    public final String deviceId;
    public final String accountId;
    public final String email;
    public final String region;
    public final int version;
    public final String token;

    /**
     * Parameter order differs from field order: callers pass the account id and token first, then
     * email, phone, mode, region, locale, device id and version.
     */
    public RequestParams(String accountId, String token, String email, String phone, e0_2 mode, String region, String locale, String deviceId, int version) {
        this.accountId = accountId;
        this.token = token;
        this.email = email;
        this.phone = phone;
        this.mode = mode;
        this.region = region;
        this.locale = locale;
        this.deviceId = deviceId;
        this.version = version;
    }
}
