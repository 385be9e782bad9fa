/*
 * Both calls post their payload through HttpClient.postWithTimeout to a localizations or
 * configuration path built from the same app id, and return its Single of the JSON reply. signal
 * is volatile, so a write on one thread is seen by reads on another.
 */
package com.lanrevan.LanrevanUtils;

import app.loader2.HttpClient;

import io.reactivex.Single;

import java.util.Locale;

import org.json.JSONObject;

/**
 * Sends the values the app asked for and the server lacks: localization keys (send) and
 * configuration values (dump).
 */
public final class LanrevanUtilsSignals {
    /** Read by the update check before each request (UpdateChecker); nothing here sets it. */
    public static volatile int signal;

    public static Single<JSONObject> send(JSONObject payload) {
        return HttpClient.postWithTimeout(String.format(Locale.US, "localizations/%s", "com.example.app"), payload);
    }

    public static Single<JSONObject> dump(JSONObject payload) {
        return HttpClient.postWithTimeout(String.format(Locale.US, "configuration/%s", "com.example.app"), payload);
    }
}
