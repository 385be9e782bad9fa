/*
 * STAND-IN SERVER. This is not the real thing: it stands in for the app's backend (the Retrofit API
 * under api/*.kt) and for the in-house SDK's server (configuration, localizations, resources,
 * update check), neither of which can be had. One small HTTP server, state in memory only, catalog
 * from standin/catalog.json, texts from standin/locales.json. Everything is served from one root
 * (baseUrl()), on loopback. Test-only hooks: markPaid (the only way a payment becomes paid),
 * setOrderStatus, setBloodResult, setUpdate, startupChecks and nextReminderWeek.
 *
 * API (Retrofit base = baseUrl()): envelope {"meta":{"code","msg","msgType"},"data"}; POST bodies
 * are "<json>.<hex signature>" (JSON taken up to the last '}', signature not checked); every path
 * except POST device/auth needs a known x-token header, else HTTP 403. Business errors: HTTP 200,
 * data null, text in meta.msg. See Backend.java for the endpoints.
 *
 * In-house SDK channel (plain JSON, no envelope, no token):
 *   GET configuration/com.example.app          -> {"checksum","values":{key:string}}  ("$endpoint" =
 *                                                 host:port the request came in on)
 *   GET localizations/com.example.app          -> locale index:
 *       {"checksum":s,"default":"en","locales":[{"id":"en","identifier":"en","value":"en",
 *        "name":"English","rtl":false,"enabled":true,"checksum":s,
 *        "url":"localizations/com.example.app/en"}, {... "ar" ... "rtl":true ...}]}
 *   GET localizations/com.example.app/{id}     -> one locale, the shape LocaleUpdater parses:
 *       {"checksum":s,"values":{"<lookup key>":"<text>",...}}   (id = en | ar; "localization/…"
 *       is accepted as an alias of "localizations/…"). The keys are the plain literals the code
 *       passes to its lookups; the English text of a key is the key. The missing LocaleFetchSource
 *       is meant to read the index, then fetch each locale whose checksum changed (one Locale each).
 *   GET resources/com.example.app              -> resource index {"checksum","items":[{"id",
 *                                                 "name","type":"icon|image|other","priority","size","checksum"
 *                                                 (MD5 hex of the bytes, what the client checks),"ext"}]}
 *   GET resources/com.example.app/download/1,2 -> headers X-Resource-Items: 1,2 and
 *       X-Resource-Sizes: <bytes>,<bytes>; body per item: [len byte][delimiter][payload][delimiter]
 *   GET startup/com.example.app                -> update check {"show":false,...} (setUpdate changes it)
 *   POST configuration/… , localizations/…     -> {"success":true} (value dumps, ignored)
 * Also served: img/<name>.png (tiny solid-colour PNG), bank/pay/<id> (billing stand-in: never
 * pays, redirects to provinapp://openOrderdetails/<id>/false or provinapp://wallet/<id>/false),
 * files/upload/<id>.pdf (uploaded PDF bytes), files/result/<line id>.pdf (a blood-test order's lab result, once
 * setBloodResult gave it), static/<lang>/<page> (terms, privacy, about).
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

public final class StandInServer {
    static final String APP = "com.example.app";
    private final HttpServer http;
    private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "standin-http");
        t.setDaemon(true);
        return t;
    });
    final Backend api;
    private final Map<String, byte[]> resources = new HashMap<>();   // name -> bytes
    private final JsonArray resourceIndex = new JsonArray();
    private final Map<Integer, String> resourceIds = new HashMap<>();
    private volatile JsonObject update = Backend.o("show", false, "showOnce", true, "id", 0, "force", false, "updateBtnAction", "",
            "title", "", "text", "", "cancelBtnText", "Cancel", "updateBtnText", "Update", "headerBGColor", "#FF1687");
    private final java.util.concurrent.atomic.AtomicInteger startupChecks = new java.util.concurrent.atomic.AtomicInteger();

    private StandInServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        JsonObject catalog = load("/standin/catalog.json");
        JsonObject locales = load("/standin/locales.json");
        api = new Backend(catalog, locales.getAsJsonObject("ar"), locales.getAsJsonObject("en"));
        api.base = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
        int id = 1;
        JsonObject res = catalog.getAsJsonObject("resources"), colors = res.getAsJsonObject("colors");
        for (String type : new String[]{"icon", "image"}) {
            for (var n : res.getAsJsonArray(type)) {
                String name = n.getAsString();
                int rgb = colors.has(name) ? Integer.parseInt(colors.get(name).getAsString().substring(1), 16) : color(name);
                byte[] bytes = png(rgb, 24, 24);
                resources.put(name, bytes);
                resourceIds.put(id, name);
                resourceIndex.add(Backend.o("id", id++, "name", name, "type", type, "priority", "essential",
                        "size", bytes.length, "checksum", digest("MD5", bytes), "ext", "png"));
            }
        }
        // Data files (type "other"), e.g. "countries": the dial-code list the phone fields read.
        for (var e : res.getAsJsonObject("other").entrySet()) {
            byte[] bytes = Backend.GSON.toJson(e.getValue()).getBytes(StandardCharsets.UTF_8);
            resources.put(e.getKey(), bytes);
            resourceIds.put(id, e.getKey());
            resourceIndex.add(Backend.o("id", id++, "name", e.getKey(), "type", "other", "priority", "essential",
                    "size", bytes.length, "checksum", digest("MD5", bytes), "ext", "json"));
        }
        http.createContext("/", this::handle);
        http.setExecutor(pool);
        http.start();
    }

    /** Starts on a free loopback port. */
    public static StandInServer start() {
        return start(0);
    }

    public static StandInServer start(int port) {
        try {
            return new StandInServer(port);
        } catch (IOException e) {
            throw new IllegalStateException("stand-in server could not start", e);
        }
    }

    public String baseUrl() {
        return api.base;
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /**
     * Test-only: the one way a payment becomes paid. kind = "order", "bloodTestOrder" (or "blood")
     * or "wallet" (or "charge"); id = order id, blood-test order id or wallet charge id.
     * Returns false when there is no such unpaid payment.
     */
    public boolean markPaid(String kind, int id) {
        return api.markPaid(kind, id);
    }

    /** Test-only: same, given the bank page URL handed out by the server (…/bank/pay/{n}). */
    public boolean markPaid(String bankPageUrl) {
        return api.markPaidByPayment(Integer.parseInt(bankPageUrl.replaceAll(".*/bank/pay/(\\d+).*", "$1")));
    }

    /**
     * Test-only: what startup/com.example.app answers from now on (the SDK's update check). With
     * show false (the default) there is no update; showOnce updates are shown until the app has
     * saved their id; force leaves the dialog's cancel button ending the app.
     */
    public void setUpdate(boolean show, boolean showOnce, int id, boolean force, String title, String text, String updateAction) {
        update = Backend.o("show", show, "showOnce", showOnce, "id", id, "force", force, "updateBtnAction", updateAction,
                "title", title, "text", text, "cancelBtnText", "Later", "updateBtnText", "Update", "headerBGColor", "#FF1687");
    }

    /** Test-only: how many update checks (startup/…) have been answered. */
    public int startupChecks() {
        return startupChecks.get();
    }

    /**
     * Test-only: sets a sku's stock (0: out of stock), or with a negative stock takes the sku out of the catalog the
     * cart's stock check knows; returns the stock it had (negative when it was out). The server is shared by the
     * tests of a run, so a test puts back what it changed.
     */
    public int setStock(int skuId, int stock) {
        return api.setStock(skuId, stock);
    }

    /** Test-only: the lab's results for a blood-test order: a PDF for each of its tests (false without such an order). */
    public boolean setBloodResult(int bloodOrderId) {
        return api.setBloodResult(bloodOrderId);
    }

    /** Test-only: moves an order to "processing", "delivered" or "cancelled". */
    public boolean setOrderStatus(int orderId, String status) {
        return api.setOrderStatus(orderId, status);
    }

    /**
     * Test-only: the reminders calendar of the user with this email is from now on the week (Saturday..Friday, UTC)
     * after today's, so all its alarms lie ahead (late on a Friday none of today's week's are left).
     */
    public boolean nextReminderWeek(String email) {
        return api.nextReminderWeek(email);
    }

    public static void main(String[] args) throws InterruptedException {
        StandInServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println(s.baseUrl());
        Runtime.getRuntime().addShutdownHook(new Thread(s::stop));
        Thread.currentThread().join();
    }

    // ---------------------------------------------------------------------------------------------

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getRawPath().replaceFirst("^/+", "");
            String method = ex.getRequestMethod();
            byte[] body = ex.getRequestBody().readAllBytes();
            String host = ex.getRequestHeaders().getFirst("Host");
            if (host == null) host = "127.0.0.1:" + http.getAddress().getPort();
            String sdk = path.replaceFirst("^localization/", "localizations/");
            if (sdk.startsWith("configuration/") || sdk.startsWith("localizations/")
                    || sdk.startsWith("resources/") || sdk.startsWith("startup/")) {
                sdk(ex, method, sdk, host);
            } else if (path.startsWith("img/")) {
                send(ex, 200, "image/png", png(color(path), 16, 16));
            } else if (path.startsWith("bank/pay/")) {
                Backend.Page p = api.bankPage(path.substring("bank/pay/".length()));
                if (p.location != null) ex.getResponseHeaders().add("Location", p.location);
                ex.getResponseHeaders().add("X-Payment-Status", p.paid ? "paid" : "unpaid");
                send(ex, p.status, "text/html; charset=utf-8", p.html.getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("files/upload/")) {
                byte[] pdf = api.uploadBytes(path.substring("files/upload/".length()).replace(".pdf", ""));
                if (pdf == null) send(ex, 404, "text/plain", "not found".getBytes());
                else send(ex, 200, "application/pdf", pdf);
            } else if (path.startsWith("files/result/")) {
                byte[] pdf = api.resultBytes(path.substring("files/result/".length()).replace(".pdf", ""));
                if (pdf == null) send(ex, 404, "text/plain", "not found".getBytes());
                else send(ex, 200, "application/pdf", pdf);
            } else if (path.startsWith("static/")) {
                String page = path.substring(path.lastIndexOf('/') + 1);
                String html = "<html><body><h1>" + page + "</h1><p>Stand-in page for " + path + ".</p></body></html>";
                send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
            } else {
                Headers h = ex.getRequestHeaders();
                Backend.Result r = api.dispatch(method, path, h.getFirst("x-token"), h.getFirst("lang"),
                        h.getFirst("country"), ex.getRequestURI().getRawQuery(), new String(body, StandardCharsets.UTF_8));
                send(ex, r.status, "application/json; charset=utf-8", Backend.GSON.toJson(r.json).getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            JsonObject err = Backend.o("meta", Backend.o("code", 500, "msg", "Server Error", "msgType", 1), "data", null);
            send(ex, 500, "application/json", Backend.GSON.toJson(err).getBytes(StandardCharsets.UTF_8));
        }
    }

    private void sdk(HttpExchange ex, String method, String path, String host) throws IOException {
        String prefixConf = "configuration/" + APP, prefixLoc = "localizations/" + APP, prefixRes = "resources/" + APP;
        JsonObject out = null;
        if (method.equals("POST") && (path.startsWith("configuration/") || path.startsWith("localizations/"))) {
            out = Backend.o("success", true);
        } else if (path.equals(prefixConf)) {
            JsonObject values = api.configValues(host);
            out = Backend.o("checksum", sha1(Backend.GSON.toJson(values).getBytes(StandardCharsets.UTF_8)), "values", values);
        } else if (path.equals(prefixLoc) || path.equals(prefixLoc + "/")) {
            out = api.localeIndex();
        } else if (path.startsWith(prefixLoc + "/")) {
            out = api.locale(path.substring(prefixLoc.length() + 1));
        } else if (path.equals(prefixRes) || path.equals(prefixRes + "/")) {
            out = Backend.o("checksum", sha1(Backend.GSON.toJson(resourceIndex).getBytes(StandardCharsets.UTF_8)), "items", resourceIndex);
        } else if (path.startsWith(prefixRes + "/download/")) {
            download(ex, path.substring((prefixRes + "/download/").length()));
            return;
        } else if (path.equals("startup/" + APP)) {
            startupChecks.incrementAndGet();
            out = update;
        }
        if (out == null) send(ex, 404, "application/json", "{\"error\":\"not found\"}".getBytes());
        else send(ex, 200, "application/json; charset=utf-8", Backend.GSON.toJson(out).getBytes(StandardCharsets.UTF_8));
    }

    /** Resource download: one frame per id, in the order asked for. */
    private void download(HttpExchange ex, String ids) throws IOException {
        List<String> items = new ArrayList<>(), sizes = new ArrayList<>();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] delimiter = new byte[16];
        new java.security.SecureRandom().nextBytes(delimiter);
        for (String s : ids.split(",")) {
            String name = s.trim().matches("\\d+") ? resourceIds.get(Integer.parseInt(s.trim())) : null;
            if (name == null) {
                send(ex, 404, "text/plain", ("unknown resource id: " + s).getBytes(StandardCharsets.UTF_8));
                return;
            }
            byte[] bytes = resources.get(name);
            items.add(s.trim());
            sizes.add(String.valueOf(bytes.length));
            body.write(delimiter.length);
            body.write(delimiter);
            body.write(bytes);
            body.write(delimiter);
        }
        // HttpServer's Headers would turn the names into "X-resource-items"; the client looks them up
        // case-sensitively, so they are put in with the exact spelling.
        rawHeader(ex.getResponseHeaders(), "X-Resource-Items", String.join(",", items));
        rawHeader(ex.getResponseHeaders(), "X-Resource-Sizes", String.join(",", sizes));
        send(ex, 200, "application/octet-stream", body.toByteArray());
    }

    @SuppressWarnings("unchecked")
    private static void rawHeader(Headers headers, String name, String value) {
        try {
            Class<?> unsafeClass = Class.forName("sun.misc.Unsafe");
            Field f = unsafeClass.getDeclaredField("theUnsafe");
            f.setAccessible(true);
            Object unsafe = f.get(null);
            Method offset = unsafeClass.getMethod("objectFieldOffset", Field.class);
            Method get = unsafeClass.getMethod("getObject", Object.class, long.class);
            Object map = get.invoke(unsafe, headers, (long) offset.invoke(unsafe, Headers.class.getDeclaredField("map")));
            ((Map<String, List<String>>) map).put(name, new ArrayList<>(List.of(value)));
        } catch (Exception e) {
            headers.add(name, value);   // falls back to the normalized spelling
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    private static JsonObject load(String resource) throws IOException {
        try (InputStream in = StandInServer.class.getResourceAsStream(resource)) {
            if (in == null) throw new IOException("missing class-path resource " + resource);
            return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    static String sha1(byte[] bytes) {
        return digest("SHA-1", bytes);
    }

    static String digest(String algorithm, byte[] bytes) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance(algorithm).digest(bytes)) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static int color(String name) {
        int h = name.hashCode();
        return ((h & 0x7F) + 100) << 16 | (((h >> 8) & 0x7F) + 100) << 8 | (((h >> 16) & 0x7F) + 100);
    }

    /** A w x h PNG filled with one RGB colour. */
    static byte[] png(int rgb, int w, int h) {
        try {
            ByteArrayOutputStream raw = new ByteArrayOutputStream();
            for (int y = 0; y < h; y++) {
                raw.write(0);
                for (int x = 0; x < w; x++) {
                    raw.write(rgb >> 16 & 0xFF);
                    raw.write(rgb >> 8 & 0xFF);
                    raw.write(rgb & 0xFF);
                }
            }
            Deflater d = new Deflater();
            d.setInput(raw.toByteArray());
            d.finish();
            byte[] buf = new byte[8192];
            ByteArrayOutputStream z = new ByteArrayOutputStream();
            while (!d.finished()) z.write(buf, 0, d.deflate(buf));
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
            byte[] ihdr = {0, 0, (byte) (w >> 8), (byte) w, 0, 0, (byte) (h >> 8), (byte) h, 8, 2, 0, 0, 0};
            chunk(out, "IHDR", ihdr);
            chunk(out, "IDAT", z.toByteArray());
            chunk(out, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        out.write(new byte[]{(byte) (data.length >> 24), (byte) (data.length >> 16), (byte) (data.length >> 8), (byte) data.length});
        out.write(t);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        long c = crc.getValue();
        out.write(new byte[]{(byte) (c >> 24), (byte) (c >> 16), (byte) (c >> 8), (byte) c});
    }
}
