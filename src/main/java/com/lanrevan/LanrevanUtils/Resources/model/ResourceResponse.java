/*
 * Bundles an open HTTP download with the header-derived lists that describe its body and the
 * priority it was requested at. All references are held exactly as passed in. Nothing here reads
 * from or closes the stream or the connection.
 */
package com.lanrevan.LanrevanUtils.Resources.model;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.ArrayList;

/**
 * An open download: the connection and its body, the resource ids (starts) and their sizes (ends)
 * from the headers, in body order.
 */
public final class ResourceResponse {
    public final HttpURLConnection connection;
    public final InputStream stream;
    /**
     * starts and ends are matched by index: entry i of each list describes the i-th item in the
     * body.
     */
    public final ArrayList<Long> starts;
    public final ArrayList<Long> ends;
    public final Resource.Priority priority;
    /** Mode 3 throttles the read; no request sets it. */
    public final Options options = new Options();

    public ResourceResponse(HttpURLConnection connection, InputStream stream, ArrayList<Long> starts, ArrayList<Long> ends, Resource.Priority priority) {
        this.connection = connection;
        this.stream = stream;
        this.starts = starts;
        this.ends = ends;
        this.priority = priority;
    }

    /**
     * mode starts at 0. It stays writable even though the options reference itself is final.
     */
    public static final class Options {
        public int mode;
    }
}
