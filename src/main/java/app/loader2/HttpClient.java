/*
 * Networking helpers for the backend. openConnection2 builds an HttpURLConnection against the base
 * URL and stamps the client identity headers on it. getWithTimeout and postWithTimeout wrap a
 * JsonRequest in an RxJava Single that runs on the io scheduler, fails after a configured number
 * of seconds, and delivers its result on the Android main thread. parseLongList decodes
 * comma-separated numeric header values. A cached thread pool is also held as a static field.
 */
package app.loader2;

import requests.JsonRequest;

import android.os.Build;

import io.reactivex.Scheduler;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.internal.operators.single.SingleCreate;
import io.reactivex.internal.operators.single.SingleObserveOn;
import io.reactivex.internal.operators.single.SingleSubscribeOn;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public final class HttpClient {
    /**
     * A cached pool creates threads on demand and reuses idle ones.
     */
    public static final ExecutorService executor = Executors.newCachedThreadPool(Executors.defaultThreadFactory());

    /**
     * Resolves url against the base (the system property provin.baseUrl when set, else the fixed
     * one), so a relative path is appended to it and an absolute
     * URL replaces it. Returns null on any failure, with the exception only printed. No request is
     * sent until the connection is used.
     */
    public static HttpURLConnection openConnection2(String url, String method) {
        URL base, relative;
        try {
            base = new URL(System.getProperty("provin.baseUrl", "https://api.backend.example/"));
            relative = new URL(base, url);
            HttpURLConnection connection = (HttpURLConnection) relative.openConnection();
            connection.setRequestMethod(method);
            // Headers have to be set before the connection connects, since setRequestProperty
            // throws IllegalStateException once it is connected.
            applyHeaders(connection);
            return connection;
        } catch (ProtocolException e) {
            e.printStackTrace();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }


    public static Single<JSONObject> getWithTimeout(String url) {
        JsonRequest request = new JsonRequest(url, "GET", null);
        // SingleCreate runs the JsonRequest's subscribe logic for each subscriber, so no request
        // is sent until the returned Single is subscribed.
        SingleCreate create = new SingleCreate<>(request);
        Scheduler scheduler = Schedulers.io();
        if (scheduler == null) {
            throw new NullPointerException("scheduler is null");
        }
        SingleSubscribeOn subscribed = new SingleSubscribeOn<>(create, scheduler);
        if (scheduler == null) {
            throw new NullPointerException("scheduler is null");
        }
        // The timeout in seconds is read from config on every call, with 5 as the default. If no
        // result arrives in time, the Single fails with a TimeoutException.
        Single timeout = new SingleSubscribeOn<>(subscribed, scheduler)
                .timeout(ConfigHelper.getConfigInt("LanrevanUtils.Connect.Timeout", 5).intValue(), TimeUnit.SECONDS);
        Scheduler mainScheduler = AndroidSchedulers.mainThread();
        if (mainScheduler == null) {
            throw new NullPointerException("scheduler is null");
        }
        // observeOn moves the success and error callbacks to the main thread, so subscribers can
        // update views from them.
        return new SingleObserveOn<>(timeout, mainScheduler);
    }

    /**
     * Same chain as the GET.
     */
    public static Single<JSONObject> postWithTimeout(String url, JSONObject object) {
        // object becomes the request body; the GET passes null instead.
        JsonRequest request = new JsonRequest(url, "POST", object);
        SingleCreate create = new SingleCreate<>(request);
        Scheduler scheduler = Schedulers.io();
        if (scheduler == null) {
            throw new NullPointerException("scheduler is null");
        }
        SingleSubscribeOn subscribed = new SingleSubscribeOn<>(create, scheduler);
        if (scheduler == null) {
            throw new NullPointerException("scheduler is null");
        }
        Single timeout = new SingleSubscribeOn<>(subscribed, scheduler)
                .timeout(ConfigHelper.getConfigInt("LanrevanUtils.Connect.Timeout", 5).intValue(), TimeUnit.SECONDS);
        Scheduler mainScheduler = AndroidSchedulers.mainThread();
        if (mainScheduler == null) {
            throw new NullPointerException("scheduler is null");
        }
        return new SingleObserveOn<>(timeout, mainScheduler);
    }

    /**
     * Adds the same identity headers to every connection opened through openConnection2: platform,
     * device manufacturer and model, JSON content type, app version, build number and environment.
     */
    public static void applyHeaders(HttpURLConnection connection) {
        connection.setRequestProperty("lanrevan-os", "android");
        connection.setRequestProperty("lanrevan-manufacturer", Build.MANUFACTURER);
        connection.setRequestProperty("lanrevan-model", Build.MODEL);
        connection.setRequestProperty("Content-Type", "application/json");
        try {
            connection.setRequestProperty("lanrevan-version", "1.3.5");
            // Locale.US keeps the build number in ASCII digits whatever the device locale is.
            connection.setRequestProperty("lanrevan-build", String.format(Locale.US, "%d", 20712));
        } catch (Exception ignored) {
        }
        connection.setRequestProperty("lanrevan-env", "release");
    }

    /**
     * Splits on commas and parses each part as a long, so "3,17,42" gives [3, 17, 42] and "1,2,"
     * gives [1, 2] because split drops trailing empty parts. A part with spaces, or an empty csv
     * (which splits into one empty part), makes Long.parseLong throw NumberFormatException. A null
     * csv throws NullPointerException.
     */
    public static ArrayList<Long> parseLongList(final String csv) {
        final String[] strArrayByComma = csv.split(",");
        ArrayList<Long> arrayList = new ArrayList<Long>();
        for (String s : strArrayByComma) {
            arrayList.add(Long.parseLong(s));
        }
        return arrayList;
    }
}
