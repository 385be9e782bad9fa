package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.format.TextStyle;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The stand-in backend: in-memory state and one handler per endpoint of api/*.kt. Requests run one
 * at a time (dispatch is synchronized). Amounts are kept in KD; prices carry the selected country's
 * exchange_currency/exchange_rate (header "country"), display texts are formatted in it.
 */
final class Backend {
    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    static final String[] SLOTS = {"morning", "noon", "afternoon", "night"};
    static final String[] WEEK = {"Sat", "Sun", "Mon", "Tue", "Wed", "Thu", "Fri"};
    static final DateTimeFormatter TS = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    String base;
    private final JsonObject cat, ship;
    private final Map<String, String> ar = new LinkedHashMap<>();
    private final Map<String, String> en = new LinkedHashMap<>();   // English texts of keys that are not English
    private final SecureRandom rnd = new SecureRandom();
    private final List<Route> routes = new ArrayList<>();

    // catalog indexes
    private final Map<Integer, JsonObject> products = new LinkedHashMap<>(), skus = new HashMap<>(), skuOwner = new HashMap<>(),
            tests = new LinkedHashMap<>(), testOwner = new HashMap<>(), categories = new LinkedHashMap<>(), subs = new HashMap<>(),
            brands = new LinkedHashMap<>(), countries = new LinkedHashMap<>(), nutritionists = new LinkedHashMap<>(),
            areas = new LinkedHashMap<>(), dhlCities = new HashMap<>(), methods = new LinkedHashMap<>(), collections = new LinkedHashMap<>();
    private final Map<Integer, Integer> areaParent = new HashMap<>(), cityCountry = new HashMap<>(), stock = new HashMap<>();
    /** Skus a test took out of the catalog the cart's stock check knows. */
    private final Set<Integer> retired = new HashSet<>();
    private final Map<String, JsonObject> coupons = new HashMap<>();
    private int defaultCountry;

    // state
    private final Map<String, Session> sessions = new HashMap<>();
    private final Map<Integer, User> users = new LinkedHashMap<>();
    private final Map<Integer, Address> addresses = new LinkedHashMap<>();
    private final Map<Integer, Order> orders = new LinkedHashMap<>(), bloodOrders = new LinkedHashMap<>();
    private final Map<Integer, Payment> payments = new HashMap<>();
    private final Map<Integer, Charge> charges = new LinkedHashMap<>();
    private final Map<Integer, List<JsonObject>> walletTx = new HashMap<>();
    private final Map<Integer, FavList> lists = new LinkedHashMap<>();
    private final Map<Integer, Upload> uploads = new LinkedHashMap<>();
    private final Map<Integer, Rem> reminders = new HashMap<>();
    private final Map<String, Integer> planIds = new HashMap<>();
    private final Map<Integer, String> planKeys = new HashMap<>();
    private final Map<String, Deque<String>> searches = new HashMap<>();
    private final Map<String, Set<Integer>> notify = new HashMap<>();
    private final Map<String, List<Integer>> quizCats = new HashMap<>();
    private final List<JsonObject> messages = new ArrayList<>(), deleteAnswers = new ArrayList<>();
    private final Map<String, Integer> seq = new HashMap<>(Map.of("order", 1000, "bloodOrder", 5000));

    static final class Route { String method; Pattern p; Handler h; }
    interface Handler { Object run(Req r); }
    static final class Req { String method, path, lang; int country; String[] g; JsonObject b, q; Session s; User user; String msg; int msgType = 2; }
    static final class Result { final int status; final JsonObject json; Result(int s, JsonObject j) { status = s; json = j; } }
    static final class Page { int status; String location, html; boolean paid; }
    static final class Biz extends RuntimeException { private static final long serialVersionUID = 1L; final int code; Biz(String m, int c) { super(m); code = c; } }
    static final class Session { String token, freshId, device, mixpanel; Integer userId; }
    static final class User { int id; String name, email, password, phone; boolean alias; double wallet; }
    static final class Address { int id, userId, country; Integer area, city; String receiver, phone, block, street, floor, building, info; }
    static final class Line { int id, sku, count; String from = "Provin"; Integer originId; double unit; byte[] result; }
    static final class Order {
        int id, userId, method; boolean premium; String code, date, update, state, coupon;
        List<Line> lines = new ArrayList<>(); double subtotal, discount, shipping, premiumFee, total, walletPay, toPay;
        JsonObject address; Boolean paymentSuccess; Integer payId; JsonElement delivery;
    }
    static final class Calc {
        List<Line> lines = new ArrayList<>(); double subtotal, discount, shipping, premiumFee, total, wallet, toPay, balance;
        String coupon, warning; Address addr; Integer method; boolean premium, kuwait = true;
    }
    static final class Payment { int id, ref; String kind; }
    static final class Charge { int id, userId, method; double amount; String date, receipt; Boolean success; int payId; }
    static final class FavList { int id, owner; String name; List<Integer> skus = new ArrayList<>(); Set<Integer> subscribers = new LinkedHashSet<>(); }
    static final class Upload { int id, userId; byte[] pdf; String name, desc, date; boolean submitted; }
    static final class Alarm { int hour, minute, snooze = 5; boolean active = true; List<String> repeat = new ArrayList<>(List.of(WEEK)); }
    static final class Rem { LinkedHashSet<Integer> products = new LinkedHashSet<>(); Set<Integer> taken = new LinkedHashSet<>(); Map<String, Alarm> alarms = new LinkedHashMap<>(); LocalDate week; }

    Backend(JsonObject catalog, JsonObject arabic, JsonObject english) {
        cat = catalog;
        ship = cat.getAsJsonObject("shipping");
        arabic.entrySet().forEach(e -> ar.put(e.getKey(), e.getValue().getAsString()));
        english.entrySet().forEach(e -> en.put(e.getKey(), e.getValue().getAsString()));
        for (JsonElement e : cat.getAsJsonArray("countries")) {
            JsonObject c = e.getAsJsonObject();
            countries.put(id(c), c);
            if (c.get("is_default").getAsBoolean()) defaultCountry = id(c);
        }
        for (JsonElement e : cat.getAsJsonArray("areas")) {
            JsonObject a = e.getAsJsonObject();
            areas.put(id(a), a);
            for (JsonElement ch : a.getAsJsonArray("items")) { areas.put(id(ch.getAsJsonObject()), ch.getAsJsonObject()); areaParent.put(id(ch.getAsJsonObject()), id(a)); }
        }
        for (JsonElement e : cat.getAsJsonArray("dhl_countries"))
            for (JsonElement c : e.getAsJsonObject().getAsJsonArray("cities")) {
                dhlCities.put(id(c.getAsJsonObject()), c.getAsJsonObject());
                cityCountry.put(id(c.getAsJsonObject()), id(e.getAsJsonObject()));
            }
        for (JsonElement e : cat.getAsJsonArray("categories")) {
            categories.put(id(e.getAsJsonObject()), e.getAsJsonObject());
            for (JsonElement s : e.getAsJsonObject().getAsJsonArray("subs")) subs.put(id(s.getAsJsonObject()), s.getAsJsonObject());
        }
        index("brands", brands); index("nutritionists", nutritionists); index("payment_methods", methods); index("collections", collections);
        for (JsonElement e : cat.getAsJsonArray("coupons")) coupons.put(e.getAsJsonObject().get("code").getAsString(), e.getAsJsonObject());
        for (JsonElement e : cat.getAsJsonArray("products")) {
            JsonObject p = e.getAsJsonObject();
            products.put(id(p), p);
            for (JsonElement s : p.getAsJsonArray("skus")) { skus.put(id(s.getAsJsonObject()), s.getAsJsonObject()); skuOwner.put(id(s.getAsJsonObject()), p); stock.put(id(s.getAsJsonObject()), s.getAsJsonObject().get("stock").getAsInt()); }
        }
        for (JsonElement e : cat.getAsJsonArray("blood_tests")) {
            JsonObject t = e.getAsJsonObject();
            tests.put(id(t), t);
            for (JsonElement s : t.getAsJsonArray("skus")) { skus.put(id(s.getAsJsonObject()), s.getAsJsonObject()); testOwner.put(id(s.getAsJsonObject()), t); stock.put(id(s.getAsJsonObject()), s.getAsJsonObject().get("stock").getAsInt()); }
        }
        routes();
    }

    private void index(String key, Map<Integer, JsonObject> into) {
        for (JsonElement e : cat.getAsJsonArray(key)) into.put(id(e.getAsJsonObject()), e.getAsJsonObject());
    }

    private void on(String method, String regex, Handler h) {
        Route r = new Route(); r.method = method; r.p = Pattern.compile(regex); r.h = h; routes.add(r);
    }

    private void routes() {
        // device, user, profile
        on("POST", "device/auth", this::deviceAuth);
        on("POST", "device/setMixpanelID", r -> { r.s.mixpanel = str(r.b, "id", "mixpanel_id", "mixpanelId", "distinct_id"); return new JsonObject(); });
        on("POST", "user/login", this::login);
        on("POST", "user/login/(google|facebook)", this::social);
        on("POST", "user/login/guest", this::guest);
        on("POST", "user/register", this::register);
        on("POST", "user/forgot-password", this::forgot);
        on("GET", "user/logout", r -> { sessions.remove(r.s.token); return auth(r, session(null, r.s), null, null); });
        on("GET", "user/remove", this::removeAccount);
        on("GET", "user/me", r -> profile(r, user(r)));
        on("POST", "user/profile/set-name", this::setName);
        on("POST", "user/profile/set-phone", this::setPhone);
        on("POST", "user/profile/set-password", this::setPassword);
        on("GET", "user/sync", r -> o("countries", countryList(), "user", r.user == null ? null : profile(r, r.user),
                "free_shipping", ship.get("free_threshold"), "max_upload_size", ship.get("max_upload_mb")));
        // catalog, search
        on("GET", "homepage", this::home);
        on("GET", "category", r -> page(map(categories.values(), this::category), "", 0));
        on("GET", "category/(\\d+)", r -> {
            JsonObject c = need(categories.get(gi(r, 0)), "Category not found");
            return o("category", category(c), "items", c.get("subs"));
        });
        on("GET", "product/filter-sort", this::filterSort);
        on("GET", "product/notify-list", r -> page(map(notifies(r), s -> notifyItem(r, s)), "", 0));
        on("POST", "product/sku", r -> {
            List<Integer> ids = ints(r.b, "sku", "skus", "sku_ids", "ids");
            return o("items", map(ids, id -> skuOwner.containsKey(id) && !retired.contains(id) ? sku(r, id) : null), "purchase_together", purchaseTogether(r, ids));
        });
        on("POST", "product/search", this::search);
        on("POST", "product/(\\d+)/notify-me", this::notifyMe);
        on("GET", "product/(\\d+)", this::productDetail);
        on("POST", "product/([^/]*)", this::productPage);
        on("GET", "search/term", r -> o("recent", history(r), "popular", cat.get("popular_terms"),
                "popular_products", map(byRecommendation().subList(0, 4), p -> product(r, p))));
        on("POST", "search/set-term", r -> {
            String t = str(r.b, "term", "search", "keyword", "text", "query");
            if (blank(t)) throw biz("Please enter a search term");
            Deque<String> h = history(r); h.remove(t.trim()); h.addFirst(t.trim()); while (h.size() > 10) h.removeLast();
            return new JsonObject();
        });
        on("GET", "search/clear", r -> { history(r).clear(); return new JsonObject(); });
        // geography, addresses
        on("GET", "country", r -> page(countryList(), "", 0));
        on("POST", "country/dhl_list", r -> o("dhl_countries", map(objs(cat.getAsJsonArray("dhl_countries")), e -> has(e, str(r.b, "countrySearch", "country_search", "search"))
                ? o("id", e.get("id"), "code", e.get("code"), "name", e.get("name")) : null)));
        on("POST", "city/dhl_list", r -> {
            Integer country = num(r.b, "dhl_country_id", "dhlCountryId", "countryId", "country_id");
            String q = str(r.b, "citySearch", "city_search", "subCountryId", "search");
            return o("dhl_cities", map(dhlCities.values(), c -> cityCountry.get(id(c)).equals(country) && has(c, q) ? o("id", c.get("id"), "name", c.get("name")) : null));
        });
        on("GET", "area", r -> page(map(objs(cat.getAsJsonArray("areas")), a -> area(id(a))), "", 0));
        on("GET", "area/locate", this::locate);
        on("POST", "area/locate", this::locate);
        on("GET", "user/address", r -> { User u = user(r); return page(map(addresses.values(), a -> a.userId == u.id ? address(a) : null), "", 0); });
        on("POST", "user/address/new", r -> saveAddress(r, null));
        on("POST", "user/address/(\\d+)", r -> saveAddress(r, myAddress(r, gi(r, 0))));
        on("GET", "user/address/(\\d+)/remove", r -> { addresses.remove(myAddress(r, gi(r, 0)).id); return new JsonObject(); });
        // orders
        on("POST", "order/calculate", r -> calculateJson(r, calc(r, false)));
        on("POST", "order/submit", r -> submit(r, calc(r, false), false));
        on("GET", "order/payAgain/(\\d+)/(\\d+)", this::payAgain);
        on("GET", "user/order/list/([^/]+)/([^/]*)", this::listOrders);
        on("GET", "user/order/(\\d+)", r -> orderJson(r, myOrder(r, orders, gi(r, 0)), true));
        // wallet
        on("GET", "user/wallet", r -> o("paymentMethods", methodList(null, true), "wallet", r3(user(r).wallet)));
        on("GET", "user/wallet/history/([^/]*)", r -> page(reversed(walletTx.getOrDefault(user(r).id, List.of())), r.g[0], 10));
        on("GET", "user/wallet/(\\d+)", this::walletDetail);
        on("POST", "user/wallet/charge", this::charge);
        // favourite lists
        on("GET", "list/(all|personal|shared)", this::lists);
        on("POST", "list/new", r -> {
            User u = user(r);
            String name = str(r.b, "name");
            if (blank(name)) throw biz("Please Enter name");
            FavList l = new FavList(); l.id = next("list"); l.owner = u.id; l.name = name.trim(); lists.put(l.id, l);
            return o("item", favorite(r, l));
        });
        on("POST", "list/(\\d+)/edit", r -> {
            FavList l = myList(r, gi(r, 0));
            String name = str(r.b, "name");
            if (blank(name)) throw biz("Please Enter name");
            if (name.trim().equals(l.name)) throw biz("You already set this name");
            l.name = name.trim();
            return new JsonObject();
        });
        on("GET", "list/(\\d+)/remove", r -> {
            User u = user(r); FavList l = need(lists.get(gi(r, 0)), "List not found");
            if (l.owner == u.id) lists.remove(l.id); else if (!l.subscribers.remove(u.id)) throw biz("List not found", 404);
            return new JsonObject();
        });
        on("GET", "list/shared/(\\d+)", r -> { User u = user(r); FavList l = need(lists.get(gi(r, 0)), "List not found"); if (l.owner != u.id) l.subscribers.add(u.id); return new JsonObject(); });
        on("GET", "list/(\\d+)/items/all", r -> o("items", map(need(lists.get(gi(r, 0)), "List not found").skus, s -> sku(r, s))));
        on("GET", "list/(\\d+)/items/get/([^/]*)", r -> page(map(need(lists.get(gi(r, 0)), "List not found").skus, s -> sku(r, s)), r.g[1], 10));
        on("POST", "list/(\\d+)/items/add", r -> {
            FavList l = myList(r, gi(r, 0));
            List<Integer> add = ints(r.b, "sku", "skus", "sku_id", "skuId", "items");
            if (add.isEmpty() || !add.stream().allMatch(skuOwner::containsKey)) throw biz("Not item was available to add");
            for (int s : add) if (!l.skus.contains(s)) l.skus.add(s);
            return new JsonObject();
        });
        on("POST", "list/(\\d+)/items/remove", r -> { FavList l = myList(r, gi(r, 0)); l.skus.removeAll(ints(r.b, "skus", "sku", "items", "ids")); return new JsonObject(); });
        // reminders
        on("GET", "user/reminder", this::reminder);
        on("GET", "user/reminder/get_available_products", r -> {
            Rem m = rem(user(r));
            return page(map(products.values(), p -> m.products.contains(id(p)) ? null : reminderProduct(r, p, 0, 0)), "", 0);
        });
        on("POST", "user/reminder/new", r -> {
            Rem m = rem(user(r));
            List<Integer> add = ints(r.b, "products", "product_ids", "productIds", "ids", "items");
            if (add.isEmpty() || !add.stream().allMatch(products::containsKey)) throw biz("Please select at least an option");
            m.products.addAll(add);
            return new JsonObject();
        });
        on("POST", "user/reminder/(\\d+)/take", r -> {
            User u = user(r); Rem m = rem(u);
            String key = planKeys.get(gi(r, 0));
            if (key == null || !key.startsWith(u.id + "|") || !m.products.contains(Integer.parseInt(key.split("\\|")[2]))) throw biz("Reminder not found", 404);
            Boolean taken = bool(r.b, "taken", "is_taken", "isTaken", "take", "status");
            if (taken == null || taken) m.taken.add(gi(r, 0)); else m.taken.remove(gi(r, 0));
            return new JsonObject();
        });
        on("POST", "user/reminder/remove/(\\d+)", r -> { if (!rem(user(r)).products.remove(gi(r, 0))) throw biz("Reminder not found", 404); return new JsonObject(); });
        on("POST", "user/reminder/update_alarm", this::updateAlarm);
        // quiz, account deletion, contact
        on("GET", "quiz/active", r -> cat.getAsJsonObject("quiz").deepCopy());
        on("POST", "quiz/answer/(\\d+)", this::quizAnswer);
        on("GET", "deleteAccount", r -> o("questions", cat.get("delete_questions")));
        on("POST", "deleteAccount/answer", this::deleteAnswer);
        on("POST", "misc/contact-us", r -> {
            String email = str(r.b, "email"), message = str(r.b, "message");
            if (!validEmail(email)) throw biz("Please enter a valid email");
            if (blank(message)) throw biz("Please write your message");
            messages.add(o("email", email, "phone", str(r.b, "phone"), "message", message, "date", now()));
            r.msg = "Thank you! We received your message.";
            r.msgType = 1; // shown to the user as a toast, as the app's MetaToaster expects of such messages
            return new JsonObject();
        });
        // blood tests
        on("GET", "bloodTest", r -> page(map(tests.values(), t -> bloodTest(r, t)), "", 0));
        on("GET", "bloodTest/(\\d+)", r -> bloodTest(r, need(tests.get(gi(r, 0)), "Blood test not found")));
        on("POST", "bloodTest/sku", r -> page(map(ints(r.b, "ids", "sku", "skus", "sku_ids"), id -> testOwner.containsKey(id) ? sku(r, id) : null), "", 0));
        on("POST", "bloodTestOrder/calculate", r -> bloodCalculateJson(r, calc(r, true)));
        on("POST", "bloodTestOrder/submit", r -> submit(r, calc(r, true), true));
        on("GET", "user/bloodTestOrder/list/([^/]+)/([^/]*)", r -> {
            User u = user(r); boolean rec = r.g[0].equalsIgnoreCase("recommendation");
            return page(reversed(map(bloodOrders.values(), o -> o.userId == u.id && (!rec || Boolean.TRUE.equals(o.paymentSuccess)) ? bloodOrderJson(r, o, false, null) : null)), r.g[1], 10);
        });
        on("GET", "user/bloodTestOrder/getOrder/(\\d+)", r -> bloodOrderJson(r, myOrder(r, bloodOrders, gi(r, 0)), true, null));
        on("GET", "user/bloodTestOrder/getOrderItem/(\\d+)", r -> {
            User u = user(r); int item = gi(r, 0);
            for (Order o : bloodOrders.values())
                if (o.userId == u.id && o.lines.stream().anyMatch(l -> l.id == item)) return bloodOrderJson(r, o, true, item);
            throw biz("Order not found", 404);
        });
        // uploads
        on("POST", "user/upload/bloodtest", this::upload);
        on("POST", "user/upload/bloodtest/submit", r -> {
            User u = user(r);
            Upload up = uploads.get(num(r.b, "uploadId", "upload_id", "id", "signature"));
            if (up == null || up.userId != u.id) throw biz("Upload Your PDF File");
            String name = str(r.b, "name", "testName", "test_name", "title", "pageToken");
            if (blank(name)) throw biz("Please Enter name");
            up.name = name.trim(); up.desc = str(r.b, "description", "desc", "mimeType"); up.submitted = true; up.date = now();
            return new JsonObject();
        });
        on("GET", "user/upload/list/bloodtest/([^/]*)", r -> {
            User u = user(r);
            return page(reversed(map(uploads.values(), up -> up.userId == u.id && up.submitted ? uploadJson(r, up, false) : null)), r.g[0], 10);
        });
        on("GET", "user/upload/bloodtest/(\\d+)", r -> {
            Upload up = uploads.get(gi(r, 0));
            if (up == null || up.userId != user(r).id || !up.submitted) throw biz("Not found", 404);
            return uploadJson(r, up, true);
        });
    }

    // --------------------------------------------------------------------------- dispatch

    synchronized Result dispatch(String method, String path, String token, String lang, String country, String query, String rawBody) {
        Req r = new Req();
        r.method = method; r.path = path; r.lang = lang == null ? "en" : lang.toLowerCase(Locale.ROOT);
        Integer c = country == null ? null : toInt(country);
        r.country = c != null && countries.containsKey(c) ? c : defaultCountry;
        r.b = body(rawBody);
        r.q = new JsonObject();
        if (query != null) for (String kv : query.split("&")) if (kv.contains("=")) r.q.addProperty(decode(kv.substring(0, kv.indexOf('='))), decode(kv.substring(kv.indexOf('=') + 1)));
        if (!(method.equals("POST") && path.equals("device/auth"))) {
            r.s = token == null ? null : sessions.get(token);
            if (r.s == null) return new Result(403, envelope(403, "Invalid or missing token", 1, null));
            r.user = r.s.userId == null ? null : users.get(r.s.userId);
        }
        for (Route rt : routes) {
            Matcher m = rt.p.matcher(path);
            if (!rt.method.equals(method) || !m.matches()) continue;
            r.g = new String[m.groupCount()];
            for (int i = 0; i < r.g.length; i++) r.g[i] = decode(m.group(i + 1));
            try {
                JsonElement data = el(rt.h.run(r));
                return new Result(200, envelope(200, r.msg == null ? null : tr(r, r.msg), r.msg == null ? 0 : r.msgType, data));
            } catch (Biz b) {
                return new Result(200, envelope(b.code, tr(r, b.getMessage()), 1, null));
            }
        }
        return new Result(404, envelope(404, "Not found: " + method + " " + path, 1, null));
    }

    private static JsonObject envelope(int code, String msg, int type, JsonElement data) {
        return o("meta", o("code", code, "msg", msg, "msgType", type), "data", data);
    }

    private static JsonObject body(String raw) {
        if (raw == null) return new JsonObject();
        String t = raw.trim();
        int end = t.lastIndexOf(t.startsWith("[") ? ']' : '}');
        if (end < 0) return new JsonObject();
        try {
            JsonElement e = JsonParser.parseString(t.substring(0, end + 1));
            return e.isJsonObject() ? e.getAsJsonObject() : o("items", e);
        } catch (Exception ex) {
            return new JsonObject();
        }
    }

    private static String decode(String s) {
        return URLDecoder.decode(s.replace("+", "%2B"), StandardCharsets.UTF_8);
    }

    // --------------------------------------------------------------------------- test hooks

    synchronized boolean markPaid(String kind, int id) {
        String k = kind.toLowerCase(Locale.ROOT);
        if (k.startsWith("order")) return settle(orders.get(id));
        if (k.startsWith("blood")) return settle(bloodOrders.get(id));
        if (k.startsWith("wallet") || k.startsWith("charge")) return settle(charges.get(id));
        throw new IllegalArgumentException("kind must be order, bloodTestOrder or wallet");
    }

    synchronized boolean markPaidByPayment(int payId) {
        Payment p = payments.get(payId);
        return p != null && markPaid(p.kind, p.ref);
    }

    synchronized int setStock(int skuId, int n) {
        int was = retired.contains(skuId) ? -1 : stock.get(skuId);
        if (n < 0) retired.add(skuId);
        else { retired.remove(skuId); stock.put(skuId, n); }
        return was;
    }

    synchronized boolean setOrderStatus(int id, String status) {
        Order o = orders.get(id);
        if (o == null || !List.of("processing", "delivered", "cancelled").contains(status)) return false;
        o.state = status; o.update = now();
        return true;
    }

    /** The user's reminders calendar is from now on the week (Saturday..Friday, UTC) after today's; false without such a user. */
    synchronized boolean nextReminderWeek(String email) {
        User u = byEmail(email);
        if (u == null) return false;
        rem(u).week = weekStart(LocalDate.now(ZoneOffset.UTC)).plusWeeks(1);
        return true;
    }

    /** The Saturday that begins the reminders week holding this day. */
    private static LocalDate weekStart(LocalDate day) {
        return day.minusDays((day.getDayOfWeek().getValue() + 1) % 7);
    }

    /** The lab's results for a blood-test order: each of its tests gets a small PDF, served as files/result/<line id>.pdf. */
    synchronized boolean setBloodResult(int orderId) {
        Order o = bloodOrders.get(orderId);
        if (o == null) return false;
        for (Line l : o.lines) l.result = ("%PDF-1.4\n% Stand-in lab result of blood test order " + o.code + ", test " + l.id + "\n%%EOF\n").getBytes(StandardCharsets.ISO_8859_1);
        o.update = now();
        return true;
    }

    synchronized byte[] resultBytes(String idText) {
        if (!idText.matches("\\d+")) return null;
        int id = Integer.parseInt(idText);
        for (Order o : bloodOrders.values()) for (Line l : o.lines) if (l.id == id) return l.result;
        return null;
    }

    private boolean settle(Order o) {
        if (o == null || Boolean.TRUE.equals(o.paymentSuccess)) return false;
        o.paymentSuccess = true; o.update = now();
        if (o.state.equals("pending_payment")) o.state = "processing";
        return true;
    }

    private boolean settle(Charge c) {
        if (c == null || Boolean.TRUE.equals(c.success)) return false;
        c.success = true; c.receipt = "RC-" + (100000 + c.id);
        User u = users.get(c.userId);
        if (u != null) { u.wallet = r3(u.wallet + c.amount); tx(u, c.amount, "Wallet charge #" + c.id); }
        return true;
    }

    /** The billing stand-in: never pays; an unpaid visit counts as a failed attempt. */
    synchronized Page bankPage(String idText) {
        Payment p = idText.matches("\\d+") ? payments.get(Integer.parseInt(idText)) : null;
        Page page = new Page();
        if (p == null) { page.status = 404; page.html = "<html><body>Unknown payment</body></html>"; return page; }
        boolean wallet = p.kind.equals("wallet");
        Order o = wallet ? null : (p.kind.equals("order") ? orders : bloodOrders).get(p.ref);
        Charge c = wallet ? charges.get(p.ref) : null;
        page.paid = wallet ? c != null && Boolean.TRUE.equals(c.success) : o != null && Boolean.TRUE.equals(o.paymentSuccess);
        if (page.paid) {
            page.location = "provinapp://payment/" + p.kind + "/" + p.ref + "/success";
        } else {
            if (o != null) { o.paymentSuccess = false; o.update = now(); }
            if (c != null) c.success = false;
            page.location = (wallet ? "provinapp://wallet/" : "provinapp://openOrderdetails/") + p.ref + "/false";
        }
        page.status = 302;
        page.html = "<html><body><h1>Payment stand-in</h1><p>Status: " + (page.paid ? "paid" : "unpaid")
                + "</p><a href=\"" + page.location + "\">Back to the app</a></body></html>";
        return page;
    }

    synchronized byte[] uploadBytes(String idText) {
        Upload up = idText.matches("\\d+") ? uploads.get(Integer.parseInt(idText)) : null;
        return up == null ? null : up.pdf;
    }

    // --------------------------------------------------------------------------- SDK channel data

    synchronized JsonObject configValues(String host) {
        JsonObject v = cat.getAsJsonObject("config").deepCopy();
        v.addProperty("$endpoint", host);
        v.addProperty("$dev.endpoint", host);
        v.addProperty("$endpoint.static", "http://" + host + "/static");
        double max = 0;
        for (JsonObject p : products.values()) for (JsonElement s : p.getAsJsonArray("skus")) max = Math.max(max, s.getAsJsonObject().get("price").getAsDouble());
        v.addProperty("maximum.value.priceFilter", String.valueOf((int) Math.ceil(max)));
        return v;
    }

    synchronized JsonObject localeIndex() {
        JsonArray list = new JsonArray();
        for (String id : new String[]{"en", "ar"})
            list.add(o("id", id, "identifier", id, "value", id, "name", id.equals("en") ? "English" : "العربية", "rtl", id.equals("ar"),
                    "enabled", true, "checksum", locale(id).get("checksum"), "url", "localizations/" + StandInServer.APP + "/" + id));
        return o("checksum", StandInServer.sha1(GSON.toJson(list).getBytes(StandardCharsets.UTF_8)), "default", "en", "locales", list);
    }

    synchronized JsonObject locale(String id) {
        if (!id.equals("en") && !id.equals("ar")) return null;
        JsonObject values = new JsonObject();
        ar.forEach((k, v) -> values.addProperty(k, id.equals("ar") ? v : en.getOrDefault(k, k)));
        en.forEach((k, v) -> { if (!values.has(k)) values.addProperty(k, v); });
        return o("checksum", StandInServer.sha1(GSON.toJson(values).getBytes(StandardCharsets.UTF_8)), "values", values);
    }

    // --------------------------------------------------------------------------- users

    private Object deviceAuth(Req r) {
        JsonObject dev = obj(r.b, "device");
        Session s = new Session();
        s.freshId = str(dev, "freshId", "fresh_id");
        if (s.freshId == null) s.freshId = "fresh-" + hex(8);
        s.device = str(dev, "uid");
        return auth(r, session(null, s), null, null);
    }

    private Object login(Req r) {
        String email = lower(str(r.b, "email")), pass = str(r.b, "password");
        if (blank(email) || blank(pass)) throw biz("Please enter your email and password");
        User u = byEmail(email);
        if (u != null && u.password == null) throw biz("This account has no password yet. Use the sign-in you used before, or Forgot password.");
        if (u == null || !pass.equals(u.password)) throw biz("Wrong email or password");
        return auth(r, session(u.id, r.s), u, false);
    }

    private Object social(Req r) {
        String prefix = "standin-" + r.g[0] + "-", tok = str(r.b, "token", "access_token", "id_token");
        if (tok == null || !tok.startsWith(prefix) || !validEmail(tok.substring(prefix.length()))) throw biz("Invalid sign-in token");
        String email = lower(tok.substring(prefix.length()));
        User u = byEmail(email);
        boolean created = u == null;
        if (created) u = newUser(email.substring(0, email.indexOf('@')), email, null);
        u.alias = true;
        return auth(r, session(u.id, r.s), u, created);
    }

    private Object guest(Req r) {
        String email = lower(str(r.b, "email")), name = str(r.b, "name");
        if (!validEmail(email)) throw biz("Please enter a valid email");
        if (blank(name)) throw biz("Please Enter name");
        User u = byEmail(email);
        if (u != null && u.password != null) throw biz("This email is already registered. Please sign in.");
        boolean created = u == null;
        if (created) u = newUser(name.trim(), email, null); else u.name = name.trim();
        return auth(r, session(u.id, r.s), u, created);
    }

    private Object register(Req r) {
        String email = lower(str(r.b, "email")), pass = str(r.b, "password"), name = str(r.b, "name");
        if (!validEmail(email)) throw biz("Please enter a valid email");
        if (pass == null || pass.length() < 6) throw biz("Password must be at least 6 characters");
        User u = byEmail(email);
        if (u != null && u.password != null) throw biz("This email is already registered. Please sign in.");
        if (u == null) u = newUser(blank(name) ? email.substring(0, email.indexOf('@')) : name.trim(), email, pass);
        else { u.password = pass; if (!blank(name)) u.name = name.trim(); }
        return auth(r, session(u.id, r.s), u, true);
    }

    private Object forgot(Req r) {
        if (byEmail(lower(str(r.b, "email"))) == null) throw biz("No account was found with this email");
        r.msg = "We sent you an email with a link to reset your password.";
        r.msgType = 1; // a toast (MetaToaster): the sheet itself shows no answer
        return new JsonObject();
    }

    private Object removeAccount(Req r) {
        User u = user(r);
        users.remove(u.id);
        sessions.values().removeIf(s -> Integer.valueOf(u.id).equals(s.userId));
        addresses.values().removeIf(a -> a.userId == u.id);
        lists.values().removeIf(l -> l.owner == u.id);
        Session s = session(null, r.s);
        return o("access_token", s.token, "access_type", "public", "success", true);
    }

    private Object setName(Req r) {
        User u = user(r);
        String name = str(r.b, "name");
        if (blank(name)) throw biz("Please Enter name");
        if (name.trim().equals(u.name)) throw biz("You already set this name");
        u.name = name.trim();
        return profile(r, u);
    }

    private Object setPhone(Req r) {
        User u = user(r);
        String phone = str(r.b, "phone", "mobile");
        if (phone == null || !phone.replaceAll("[\\s-]", "").matches("\\+?\\d{7,15}")) throw biz("Please enter correct phone.");
        u.phone = phone.replaceAll("[\\s-]", "");
        return profile(r, u);
    }

    private Object setPassword(Req r) {
        User u = user(r);
        String old = str(r.b, "old_password", "oldPassword", "old", "current_password"), nw = str(r.b, "new_password", "newPassword", "new", "password");
        if (u.password != null && !u.password.equals(old)) throw biz("Old password is incorrect");
        if (nw == null || nw.length() < 6) throw biz("Password must be at least 6 characters");
        u.password = nw;
        return auth(r, session(u.id, r.s), u, false);
    }

    private User newUser(String name, String email, String password) {
        User u = new User(); u.id = next("user"); u.name = name; u.email = email; u.password = password;
        users.put(u.id, u);
        return u;
    }

    private User byEmail(String email) {
        for (User u : users.values()) if (u.email.equals(email)) return u;
        return null;
    }

    private Session session(Integer userId, Session from) {
        Session s = new Session();
        s.token = (userId == null ? "pub-" : "prv-") + hex(16); s.userId = userId;
        if (from != null) { s.freshId = from.freshId; s.device = from.device; }
        sessions.put(s.token, s);
        return s;
    }

    private JsonObject auth(Req r, Session s, User u, Boolean newUser) {
        return o("access_type", u == null ? "public" : "private", "access_token", s.token, "freshId", s.freshId, "new_user", newUser, "user", u == null ? null : profile(r, u));
    }

    private JsonObject profile(Req r, User u) {
        return o("id", u.id, "name", u.name, "email", u.email, "phone", u.phone, "has_password", u.password != null, "has_alias", u.alias,
                "profile_picture", o("exist", false, "image", img("avatar-" + u.id)), "location", country(r).get("name_en"));
    }

    private User user(Req r) {
        if (r.user == null) throw biz("Please sign in to continue", 401);
        return r.user;
    }

    // --------------------------------------------------------------------------- catalog

    private Object home(Req r) {
        List<JsonObject> s = new ArrayList<>();
        s.add(section("banner", "slider", null, null, map(objs(cat.getAsJsonArray("banners")), b -> o("id", b.get("id"), "action", b.get("action"),
                "image", img("banner-" + id(b)), "slider_view", 1, "slider_width", 343, "slider_hight", 160, "slider_shadow", 0, "slider_fullwidth", 1, "slider_radius", 12))));
        s.add(section("category", "horizontal", header(r, "Category", "See All", "provinapp://openCategories"), null, map(categories.values(), this::category)));
        if (quizCats.containsKey(pk(r)))
            s.add(section("product", "horizontal", header(r, "Suggested supplements for you", "See All", "provinapp://openCollection/quizsuggestion"),
                    o("background_color", "#AD1457", "name", r.user == null ? null : r.user.name), map(quizProducts(r), p -> product(r, p))));
        JsonObject best = collections.get(1);
        s.add(section("product", "horizontal", header(r, "Popular Product", "See All", "provinapp://openCollection/" + id(best)), null,
                map(best.getAsJsonArray("products"), e -> product(r, products.get(e.getAsInt())))));
        s.add(section("brand", "horizontal", header(r, "Brands", null, null), null, map(brands.values(), b -> brand(id(b)))));
        s.add(section("nutritionist", "horizontal", header(r, "Nutritionists", null, null), null, map(nutritionists.values(), this::nutritionist)));
        s.add(section("blood_test", "horizontal", header(r, "Check your health with the Provin blood test", "See All", "provinapp://openBloodTestCollection"), null,
                map(tests.values(), t -> bloodTest(r, t))));
        return o("items", s);
    }

    private static JsonObject section(String type, String layout, JsonObject header, JsonObject smart, List<?> items) {
        return o("type", type, "layout", layout, "header", header, "smart_suggestion", smart, "items", items);
    }

    private JsonObject header(Req r, String title, String more, String action) {
        return o("title", tr(r, title), "more", more == null ? null : o("title", tr(r, more), "action", action));
    }

    private Object search(Req r) {
        String term = str(r.b, "term", "search", "query", "keyword", "text");
        List<JsonObject> s = new ArrayList<>();
        if (!blank(term)) {
            List<JsonObject> ps = map(products.values(), p -> matches(p, term) ? product(r, p) : null);
            List<JsonObject> bs = map(brands.values(), b -> has(b, term) ? brand(id(b)) : null);
            List<JsonObject> cs = map(categories.values(), c -> has(c, term) ? category(c) : null);
            if (!ps.isEmpty()) s.add(section("product", "grid", header(r, "Products", null, null), null, ps));
            if (!bs.isEmpty()) s.add(section("brand", "horizontal", header(r, "Brands", null, null), null, bs));
            if (!cs.isEmpty()) s.add(section("category", "horizontal", header(r, "Category", null, null), null, cs));
        }
        return o("items", s);
    }

    private boolean matches(JsonObject p, String term) {
        String hay = (p.get("name").getAsString() + " " + brands.get(p.get("brand").getAsInt()).get("name").getAsString() + " "
                + categories.get(p.get("category").getAsInt()).get("name").getAsString() + " " + subs.get(p.get("sub").getAsInt()).get("name").getAsString()
                + " " + p.get("tags")).toLowerCase(Locale.ROOT);
        for (String w : term.toLowerCase(Locale.ROOT).trim().split("\\s+")) if (!hay.contains(w)) return false;
        return true;
    }

    private Object filterSort(Req r) {
        double max = Double.parseDouble(configValues("x").get("maximum.value.priceFilter").getAsString());
        return o("filters", List.of(
                        o("key", "category_id", "title", tr(r, "Category"), "all_title", tr(r, "All"), "type", "multiSelect", "operation_type", "include",
                                "items_operation", "or", "items", map(categories.values(), c -> o("value", c.get("id"), "title", c.get("name")))),
                        o("key", "brand_id", "title", "Brand", "all_title", tr(r, "All"), "type", "multiSelect", "operation_type", "include",
                                "items_operation", "or", "items", map(brands.values(), b -> o("value", b.get("id"), "title", b.get("name")))),
                        o("key", "price", "title", tr(r, "Price Range"), "all_title", tr(r, "All"), "type", "range", "operation_type", "include", "range", o("min", 0, "max", (int) max)),
                        o("key", "in_stock", "title", "In stock only", "type", "boolean", "operation_type", "include", "default_value", false)),
                "sort", List.of(o("title", "Most recommended", "key", "recommendation", "value", 1), o("title", "Price: low to high", "key", "price", "value", 1),
                        o("title", "Price: high to low", "key", "price", "value", 2), o("title", "Name", "key", "name", "value", 1), o("title", "Newest", "key", "newest", "value", 1)));
    }

    private Object productPage(Req r) {
        List<JsonObject> list = new ArrayList<>(products.values());
        String term = str(r.b, "search", "term");
        if (!blank(term)) list.removeIf(p -> !matches(p, term));
        for (JsonElement fe : array(r.b, "filters")) {
            if (!fe.isJsonObject()) continue;
            JsonObject f = fe.getAsJsonObject();
            String key = String.valueOf(str(f, "key", "field", "fieldName", "name"));
            boolean exclude = "exclude".equalsIgnoreCase(str(f, "operation_type", "operationType", "operation", "title"));
            List<String> vals = map(array(f, "items", "values", "value", "custom"), e -> e.isJsonPrimitive() ? e.getAsString().toLowerCase(Locale.ROOT) : null);
            JsonObject range = f.has("range") && f.get("range").isJsonObject() ? f.getAsJsonObject("range") : f;
            Predicate<JsonObject> test;
            switch (key) {
                case "category_id": test = p -> vals.contains(p.get("category").getAsString()); break;
                case "subcategory_id": test = p -> vals.contains(p.get("sub").getAsString()); break;
                case "brand_id": test = p -> vals.contains(p.get("brand").getAsString()); break;
                case "nutritionist_id": test = p -> recs(id(p)).stream().anyMatch(x -> vals.contains(x[0].get("id").getAsString())); break;
                case "collection_id": test = p -> vals.stream().anyMatch(v -> v.equals("quizsuggestion") ? quizProducts(r).contains(p)
                        : toInt(v) != null && collections.containsKey(toInt(v)) && collections.get(toInt(v)).getAsJsonArray("products").contains(p.get("id"))); break;
                case "tag_name": test = p -> vals.stream().anyMatch(v -> p.get("tags").toString().toLowerCase(Locale.ROOT).contains("\"" + v + "\"")); break;
                case "price": test = p -> { double v = price(defaultSku(p)); Double lo = dbl(range, "min"), hi = dbl(range, "max");
                    return (lo == null || v >= lo) && (hi == null || v <= hi); }; break;
                case "in_stock": test = p -> !Boolean.TRUE.equals(bool(f, "value", "default_value")) || stock.get(defaultSku(p)) > 0; break;
                default: continue;
            }
            list.removeIf(p -> test.test(p) == exclude);
        }
        JsonObject sort = obj(r.b, "sort");
        String key = str(sort, "key");
        int dir = num(sort, "value") == null ? 1 : num(sort, "value");
        Comparator<JsonObject> cmp = null;
        if ("price".equals(key)) cmp = Comparator.comparingDouble(p -> price(defaultSku(p)));
        else if ("name".equals(key)) cmp = Comparator.comparing(p -> p.get("name").getAsString());
        else if ("recommendation".equals(key)) { cmp = Comparator.comparingInt(p -> -recs(id(p)).size()); dir = 1; }
        else if ("newest".equals(key)) { cmp = Comparator.comparingInt(p -> -id(p)); dir = 1; }
        if (cmp != null) list.sort(dir == 2 || dir < 0 ? cmp.reversed() : cmp);
        JsonObject page = page(map(list, p -> product(r, p)), r.g[0], 10);
        page.add("sort", key == null ? JsonNull.INSTANCE : o("key", key, "value", dir));
        return page;
    }

    /**
     * Products to buy with the cart's: in stock, not in the cart, sharing a tag with a cart product (related to that
     * product's sku); null when there are none.
     */
    private JsonObject purchaseTogether(Req r, List<Integer> cartSkus) {
        List<JsonObject> inCart = map(cartSkus, skuOwner::get);
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject q : products.values()) {
            if (out.size() == 4 || inCart.contains(q) || stock.get(defaultSku(q)) == 0) continue;
            for (int i = 0; i < cartSkus.size(); i++) {
                JsonObject p = skuOwner.get(cartSkus.get(i));
                if (p == null || map(p.getAsJsonArray("tags"), t -> q.getAsJsonArray("tags").contains(t) ? t : null).isEmpty()) continue;
                JsonObject b = brands.get(q.get("brand").getAsInt());
                JsonObject item = product(r, q);
                item.add("brand", o("id", b.get("id"), "name", b.get("name"), "image", base + "img/brand-" + id(b) + ".png"));
                o("sku_count", q.getAsJsonArray("skus").size(), "category_id", q.get("category"), "using_suggestion", q.get("usage"),
                        "relatedTo", o("id", cartSkus.get(i), "desc", tr(r, "Goes well with") + " " + p.get("name").getAsString()))
                        .entrySet().forEach(e -> item.add(e.getKey(), e.getValue()));
                out.add(item);
                break;
            }
        }
        return out.isEmpty() ? null : o("title", tr(r, "Frequently\\nbought together"), "name", tr(r, "Complete your routine:"),
                "desc", tr(r, "products our customers add to what is in your cart"), "products", out);
    }

    private Object productDetail(Req r) {
        JsonObject p = need(products.get(gi(r, 0)), "This product is not available anymore!");
        int pid = id(p), def = defaultSku(p);
        Set<Integer> mine = new LinkedHashSet<>();
        if (r.user != null) for (FavList l : lists.values()) if (l.owner == r.user.id) mine.addAll(l.skus);
        JsonObject sub = subs.get(p.get("sub").getAsInt());
        return o("id", pid, "name", p.get("name"), "brand", brand(p.get("brand").getAsInt()), "category", category(categories.get(p.get("category").getAsInt())),
                "subcategory", o("id", sub.get("id"), "name", sub.get("name")), "price", price(r, def), "images", List.of(img("product-" + pid), img("product-" + pid + "-b")),
                "description", p.get("description"), "nutrition", p.get("nutrition"), "default_sku", sku(r, def), "skus", map(objs(p.getAsJsonArray("skus")), s -> sku(r, id(s))),
                "tags", map(p.getAsJsonArray("tags"), t -> o("name", t)), "is_favorite", map(objs(p.getAsJsonArray("skus")), s -> mine.contains(id(s)) ? s : null).size() > 0,
                "share", base + "share/product/" + pid, "recommendation_count", recs(pid).size(),
                "recommendations", map(recs(pid), x -> o("nutritionist", nutritionist(x[0]), "text", x[1].get("text"), "id", x[1].get("id"))),
                "related_products", map(products.values(), q -> q != p && q.get("category").equals(p.get("category")) ? product(r, q) : null));
    }

    private Object notifyMe(Req r) {
        int id = gi(r, 0);
        if (!skuOwner.containsKey(id) && products.containsKey(id)) id = defaultSku(products.get(id));
        if (!skuOwner.containsKey(id)) throw biz("This product is not available anymore!", 400);
        Boolean flag = bool(r.b, "notify", "flag", "mobile", "status", "is_notify", "notify_me", "value");
        if (flag == null) for (Map.Entry<String, JsonElement> e : r.b.entrySet()) if (e.getValue().isJsonPrimitive() && e.getValue().getAsJsonPrimitive().isBoolean()) flag = e.getValue().getAsBoolean();
        if (flag == null || flag) notifies(r).add(id); else notifies(r).remove(id);
        return new JsonObject();
    }

    private JsonObject notifyItem(Req r, int skuId) {
        JsonObject s = skus.get(skuId), p = skuOwner.get(skuId);
        return o("id", skuId, "product_id", p.get("id"), "name_en", p.get("name"), "name_ar", p.get("name"), "price", s.get("price"), "old_price", s.get("old_price"),
                "code", "SKU-" + skuId, "limit", buyLimit(skuId), "height", 12.0, "weight", 0.2, "width", 6.0, "length", 6.0, "is_deleted", 0, "is_disabled", 0,
                "CDate", "2026-01-01 00:00:00", "UDate", now(), "images", List.of(img("sku-" + skuId)), "name", p.get("name").getAsString() + " - " + s.get("name").getAsString());
    }

    private List<JsonObject> quizProducts(Req r) {
        List<Integer> cats = quizCats.getOrDefault(pk(r), List.of());
        List<JsonObject> out = map(byRecommendation(), p -> cats.contains(p.get("category").getAsInt()) ? p : null);
        return out.isEmpty() ? byRecommendation().subList(0, 4) : out;
    }

    private List<JsonObject> byRecommendation() {
        List<JsonObject> l = new ArrayList<>(products.values());
        l.sort(Comparator.comparingInt(p -> -recs(id(p)).size()));
        return l;
    }

    /** [nutritionist, recommendation] pairs for a product. */
    private List<JsonObject[]> recs(int productId) {
        List<JsonObject[]> out = new ArrayList<>();
        for (JsonObject n : nutritionists.values())
            for (JsonElement e : n.getAsJsonArray("recommendations"))
                if (e.getAsJsonObject().get("product").getAsInt() == productId) out.add(new JsonObject[]{n, e.getAsJsonObject()});
        return out;
    }

    // --------------------------------------------------------------------------- shapes

    private JsonObject img(String name) {
        return o("url", base + "img/" + name + ".png", "type", "image", "thumbnailUrl", null);
    }

    private JsonObject country(Req r) {
        return countries.get(r.country);
    }

    private List<JsonObject> countryList() {
        return map(countries.values(), c -> o("id", c.get("id"), "image", img("flag-" + c.get("code").getAsString()), "name_en", c.get("name_en"), "name_ar", c.get("name_ar"),
                "exchange_rate", c.get("exchange_rate"), "currency", c.get("currency"), "is_default", c.get("is_default"), "code", c.get("code"), "dhl_country_id", c.get("dhl_country_id")));
    }

    private double price(int skuId) {
        return skus.get(skuId).get("price").getAsDouble();
    }

    private JsonObject price(Req r, int skuId) {
        JsonObject s = skus.get(skuId), c = country(r);
        return o("price", s.get("price"), "old_price", s.get("old_price"), "exchange_currency", c.get("currency"), "exchange_rate", c.get("exchange_rate"));
    }

    private int buyLimit(int skuId) {
        return Math.min(stock.get(skuId), ship.get("buy_limit").getAsInt());
    }

    private JsonObject sku(Req r, int skuId) {
        JsonObject s = skus.get(skuId), p = skuOwner.containsKey(skuId) ? skuOwner.get(skuId) : testOwner.get(skuId);
        return o("id", skuId, "product_id", p.get("id"), "name", s.get("name"), "price", price(r, skuId), "images", List.of(img("sku-" + skuId)),
                "buy_limit", buyLimit(skuId), "sku_id", skuId, "product_name", p.get("name"), "will_notify", notifies(r).contains(skuId), "expiry_date", s.get("expiry"));
    }

    private int defaultSku(JsonObject p) {
        for (JsonElement s : p.getAsJsonArray("skus")) if (stock.get(id(s.getAsJsonObject())) > 0) return id(s.getAsJsonObject());
        return id(p.getAsJsonArray("skus").get(0).getAsJsonObject());
    }

    private JsonObject product(Req r, JsonObject p) {
        return o("id", p.get("id"), "brand", brand(p.get("brand").getAsInt()), "name", p.get("name"), "images", List.of(img("product-" + id(p))),
                "default_sku", sku(r, defaultSku(p)), "recommendation_count", recs(id(p)).size());
    }

    private JsonObject brand(int id) {
        return o("id", id, "name", brands.get(id).get("name"), "image", img("brand-" + id));
    }

    private JsonObject category(JsonObject c) {
        return o("id", c.get("id"), "name", c.get("name"), "icon", img("category-icon-" + id(c)), "color", c.get("color"), "image", img("category-" + id(c)));
    }

    private JsonObject nutritionist(JsonObject n) {
        return o("id", n.get("id"), "name", n.get("name"), "title", n.get("title"), "avatar", img("nutritionist-" + id(n)));
    }

    private JsonObject bloodTest(Req r, JsonObject t) {
        int def = defaultSku(t);
        return o("id", t.get("id"), "name", t.get("name"), "color", t.get("color"), "summary", t.get("summary"), "default_sku", sku(r, def), "price", price(r, def),
                "images", List.of(img("blood-test-" + id(t))), "skus", map(objs(t.getAsJsonArray("skus")), s -> sku(r, id(s))), "description", t.get("description"),
                "nutrition", t.get("nutrition"), "share", base + "share/blood-test/" + id(t));
    }

    private JsonObject area(int id) {
        JsonObject a = areas.get(id);
        Integer parent = areaParent.get(id);
        return o("id", id, "name", a.get("name"), "is_child", parent != null, "items", parent != null ? null : map(objs(a.getAsJsonArray("items")), c -> area(id(c))), "parent_id", parent);
    }

    private JsonObject address(Address a) {
        JsonObject c = countries.get(a.country), city = a.city == null ? null : dhlCities.get(a.city), d = dhlCountry(a.country);
        boolean kw = isKuwait(a.country);
        return o("id", a.id, "name", a.receiver, "phone", a.phone, "area", a.area == null ? null : area(a.area), "block", a.block, "street", a.street, "bld", a.building,
                "floor", a.floor, "info", a.info, "country", c == null ? o("id", d.get("id"), "name", d.get("name"), "code", d.get("code")) : o("id", c.get("id"), "name", c.get("name_en"), "code", c.get("code")),
                "city", city == null ? null : o("id", city.get("id"), "name", city.get("name")), "receiver_name", a.receiver,
                "premium_shipping", kw ? String.format(Locale.US, "%.3f", ship.get("premium_fee").getAsDouble()) : null);
    }

    private JsonObject methodJson(Integer id, Integer selected) {
        JsonObject m = methods.get(id);
        return o("id", id, "name", m.get("name"), "image", img("payment-" + id), "selected", id.equals(selected), "is_apple_pay", false);
    }

    private List<JsonObject> methodList(Integer selected, boolean bankOnly) {
        return map(methods.values(), m -> m.get("internal").getAsBoolean() || bankOnly && !m.get("bank").getAsBoolean() ? null : methodJson(id(m), selected));
    }

    private boolean isKuwait(int countryId) {
        return countries.containsKey(countryId) && "KW".equals(countries.get(countryId).get("code").getAsString());
    }

    /** The DHL country (the address sheet's country list) of [id], or null. */
    private JsonObject dhlCountry(int id) {
        for (JsonObject e : objs(cat.getAsJsonArray("dhl_countries"))) if (id(e) == id) return e;
        return null;
    }

    private String money(Req r, double kd) {
        JsonObject c = country(r);
        String cur = c.get("currency").getAsString();
        return String.format(Locale.US, cur.equals("KD") ? "%.3f %s" : "%.2f %s", kd * c.get("exchange_rate").getAsDouble(), cur);
    }

    // --------------------------------------------------------------------------- geography, addresses

    private Object locate(Req r) {
        Double lat = dbl(r.b, "lat", "latitude"), lng = dbl(r.b, "lng", "lon", "longitude");
        if (lat == null) lat = dbl(r.q, "lat", "latitude");
        if (lng == null) lng = dbl(r.q, "lng", "lon", "longitude");
        if (lat == null || lng == null) throw biz("Please wait for the map to load");
        if (lat < 28.5 || lat > 30.2 || lng < 46.5 || lng > 48.6) throw biz("Sorry! We don’t service here.");
        JsonObject best = null;
        double bestD = Double.MAX_VALUE;
        for (Map.Entry<Integer, Integer> e : areaParent.entrySet()) {
            JsonObject a = areas.get(e.getKey());
            double d = Math.pow(a.get("lat").getAsDouble() - lat, 2) + Math.pow(a.get("lng").getAsDouble() - lng, 2);
            if (d < bestD) { bestD = d; best = a; }
        }
        return o("area", area(id(best)), "country_name", "Kuwait", "cities", List.of(), "should_get_area", false, "street", null);
    }

    private Address myAddress(Req r, int id) {
        Address a = addresses.get(id);
        if (a == null || a.userId != user(r).id) throw biz("Address not found", 404);
        return a;
    }

    private Object saveAddress(Req r, Address existing) {
        User u = user(r);
        JsonObject b = r.b;
        Integer country = num(b, "country_id", "countryId", "country");
        // An address abroad may name a DHL country the shop does not sell in (Qatar) by its DHL id.
        boolean dhlOnly = country != null && !countries.containsKey(country) && dhlCountry(country) != null;
        if (!dhlOnly && (country == null || !countries.containsKey(country))) country = r.country;
        String receiver = str(b, "receiver_name", "receiverName", "name"), phone = str(b, "phone", "mobile");
        String block = str(b, "block"), street = str(b, "street"), building = str(b, "building", "bld"), floor = str(b, "floor");
        Integer area = num(b, "area", "area_id", "areaId"), city = num(b, "city_id", "cityId", "city");
        if (blank(receiver)) throw biz("Please please enter recieiver full name");
        if (phone == null || !phone.replaceAll("[\\s-]", "").matches("\\+?\\d{7,15}")) throw biz("Please enter correct phone.");
        if (isKuwait(country)) {
            if (area == null || !areaParent.containsKey(area)) throw biz("Please choose an area...");
            if (blank(block)) throw biz("Please enter a valid block!");
            if (blank(street)) throw biz("Please enter a valid street!");
            if (blank(building)) throw biz("Please enter a valid building!");
            city = null;
        } else {
            JsonElement dhl = dhlOnly ? new JsonPrimitive(country) : countries.get(country).get("dhl_country_id");
            if (city == null || !dhlCities.containsKey(city) || dhl.isJsonNull() || cityCountry.get(city) != dhl.getAsInt()) throw biz("Choose City");
            if (blank(street)) throw biz("Please enter a valid street!");
            area = null;
        }
        Address a = existing != null ? existing : new Address();
        if (existing == null) { a.id = next("address"); a.userId = u.id; addresses.put(a.id, a); }
        a.country = country; a.area = area; a.city = city; a.receiver = receiver.trim(); a.phone = phone.replaceAll("[\\s-]", "");
        a.block = block == null ? "" : block; a.street = street; a.building = building == null ? "" : building; a.floor = floor; a.info = str(b, "info", "other_information");
        return address(a);
    }

    // --------------------------------------------------------------------------- orders

    /** Prices a cart (or a blood-test cart) from the request and the current state. */
    private Calc calc(Req r, boolean blood) {
        User u = user(r);
        Calc c = new Calc();
        Integer aid = num(r.b, "address_id", "addressId");
        c.addr = aid == null ? null : addresses.get(aid);
        if ((c.addr == null && (!blood || aid != null)) || (c.addr != null && c.addr.userId != u.id)) throw biz("Please select a address.");
        for (JsonElement e : array(r.b, blood ? "items" : "cart", blood ? "cart" : "items")) {
            JsonObject it = e.getAsJsonObject();
            Integer id = num(it, "id", "skuId", "sku_id", "sku");
            int count = num(it, "count", "quantity") == null ? 1 : num(it, "count", "quantity");
            if (id == null || !(blood ? testOwner : skuOwner).containsKey(id)) throw biz("This product is not available anymore!");
            if (count < 1) continue;
            int st = stock.get(id);
            if (st == 0) throw biz("This product is currently out of stock!");
            if (count > st) throw biz(tr(r, "Only") + " " + st + " " + tr(r, "items are available"));
            Line l = new Line(); l.sku = id; l.count = count; l.unit = price(id);
            JsonObject origin = obj(it, "origin");
            if (str(origin, "from") != null) l.from = str(origin, "from");
            l.originId = num(origin, "id");
            c.lines.add(l);
            c.subtotal = r3(c.subtotal + l.unit * count);
        }
        if (c.lines.isEmpty()) throw biz("Your cart is empty!");
        String code = str(r.b, "coupon_code", "couponCode", "coupon");
        if (!blank(code)) {
            JsonObject cp = coupons.get(code.trim().toUpperCase(Locale.ROOT));
            if (cp == null) c.warning = tr(r, "Please enter valid code");
            else if (c.subtotal < cp.get("min").getAsDouble()) c.warning = "This coupon needs a subtotal of at least " + money(r, cp.get("min").getAsDouble());
            else {
                c.coupon = cp.get("code").getAsString();
                c.discount = r3(cp.has("percent") ? Math.min(c.subtotal * cp.get("percent").getAsDouble() / 100, cp.get("max").getAsDouble())
                        : Math.min(cp.get("amount").getAsDouble(), c.subtotal));
            }
        }
        double after = c.subtotal - c.discount;
        if (!blood) {
            c.kuwait = isKuwait(c.addr.country);
            c.premium = c.kuwait && Boolean.TRUE.equals(bool(r.b, "is_premium_delivery", "isPremiumDelivery", "premiumShipping"));
            c.shipping = c.kuwait ? (after >= ship.get("free_threshold").getAsDouble() ? 0 : ship.get("fee").getAsDouble()) : ship.get("international_fee").getAsDouble();
            c.premiumFee = c.premium ? ship.get("premium_fee").getAsDouble() : 0;
        }
        c.total = r3(after + c.shipping + c.premiumFee);
        c.balance = r3(u.wallet);
        c.wallet = !blood && Boolean.TRUE.equals(bool(r.b, "use_wallet", "useWallet")) ? r3(Math.min(u.wallet, c.total)) : 0;
        c.toPay = r3(c.total - c.wallet);
        c.method = num(r.b, "payment_method", "paymentMethodId", "paymentId", "payment_id");
        if (c.method != null && (!methods.containsKey(c.method) || methods.get(c.method).get("internal").getAsBoolean())) c.method = null;
        return c;
    }

    private List<JsonObject> rows(Req r, double subtotal, double shipping, double premium, double discount, double wallet, double toPay, boolean blood) {
        return rows(r, subtotal, shipping, premium, discount, wallet, toPay, blood, kd -> money(r, kd));
    }

    /** Calculate rows carry plain amounts in KD: the checkout screens format them in the user's currency. */
    private List<JsonObject> amountRows(Req r, double subtotal, double shipping, double premium, double discount, double wallet, double toPay, boolean blood) {
        return rows(r, subtotal, shipping, premium, discount, wallet, toPay, blood, kd -> String.valueOf(r3(kd)));
    }

    private List<JsonObject> rows(Req r, double subtotal, double shipping, double premium, double discount, double wallet, double toPay, boolean blood,
                                  java.util.function.DoubleFunction<String> money) {
        List<JsonObject> rows = new ArrayList<>();
        rows.add(o("name", tr(r, "SubTotal"), "value", money.apply(subtotal), "bold", false, "color", null));
        if (!blood) rows.add(o("name", tr(r, "Shipping"), "value", money.apply(shipping), "bold", false, "color", null));
        if (premium > 0) rows.add(o("name", tr(r, "Premium Delivery"), "value", money.apply(premium), "bold", false, "color", null));
        if (discount > 0) rows.add(o("name", tr(r, "Coupon Code"), "value", "-" + money.apply(discount), "bold", false, "color", "#2BB673"));
        if (wallet > 0) rows.add(o("name", tr(r, "Wallet"), "value", "-" + money.apply(wallet), "bold", false, "color", "#2BB673"));
        rows.add(o("name", tr(r, "Total Amount"), "value", money.apply(toPay), "bold", true, "color", null));
        return rows;
    }

    private static List<JsonObject> priceDetails(List<JsonObject> rows) {
        return map(rows, x -> o("title", x.get("name"), "value", x.get("value"), "options", o("color", x.get("color"), "bold", x.get("bold")), "link", null));
    }

    private JsonObject calculateJson(Req r, Calc c) {
        double left = ship.get("free_threshold").getAsDouble() - (c.subtotal - c.discount);
        return o("payment_methods", methodList(c.method, false), "coupon_code", c.coupon,
                "calculate", amountRows(r, c.subtotal, c.shipping, c.premiumFee, c.discount, c.wallet, c.toPay, false), "to_pay", c.toPay, "raw_to_pay", c.total,
                "next_order_id", String.valueOf(seq.getOrDefault("order", 0) + 1), "parcels", List.of(parcel(r, null, c.lines, c.shipping, c.kuwait, c.premium)), "address", address(c.addr),
                "info", c.kuwait && left > 0 ? money(r, left) + " " + tr(r, "left to unlock free shipping") : null, "coupon_warning_msg", c.warning, "wallet", c.balance);
    }

    private JsonObject bloodCalculateJson(Req r, Calc c) {
        r.msg = c.warning;
        return o("payment_methods", methodList(c.method, false), "coupon_code", c.coupon, "calculate", amountRows(r, c.subtotal, 0, 0, c.discount, 0, c.toPay, true),
                "to_pay", c.toPay, "next_order_id", String.valueOf(seq.getOrDefault("bloodOrder", 0) + 1), "address", c.addr == null ? null : address(c.addr),
                "cartDetails", map(c.lines, l -> o("count", l.count, "sku", sku(r, l.sku), "product", bloodTest(r, testOwner.get(l.sku)))));
    }

    private JsonObject parcel(Req r, Order o, List<Line> lines, double shipping, boolean kuwait, boolean premium) {
        List<JsonObject> times = new ArrayList<>();
        for (int d = 1; d <= 3; d++) {
            times.add(o("id", d * 10 + 1, "start", "10:00", "end", "14:00", "date", day(d), "day", d));
            times.add(o("id", d * 10 + 2, "start", "16:00", "end", "20:00", "date", day(d), "day", d));
        }
        return o("id", o == null ? null : o.id, "delivery_date", o == null ? day(1) : o.date.substring(0, 10), "sku_count", lines.size(),
                "status", o == null ? null : status(r, o), "items", map(lines, l -> o("count", l.count, "sku", sku(r, l.sku), "product", product(r, skuOwner.get(l.sku)))),
                "delivery_times", times, "normal_shipping", shipping, "premium_shipping", kuwait ? ship.get("premium_fee").getAsDouble() : null, "is_premium_delivery", premium);
    }

    private Object submit(Req r, Calc c, boolean blood) {
        User u = user(r);
        Integer method = c.method;
        if (c.toPay > 0 && method == null) throw biz("Please select a payment method.");
        if (c.toPay == 0) method = internalMethod();
        Order o = new Order();
        o.id = next(blood ? "bloodOrder" : "order");
        o.userId = u.id; o.code = (blood ? "BT-" : "PRV-") + o.id; o.date = now(); o.update = o.date; o.method = method;
        o.lines = c.lines; o.subtotal = c.subtotal; o.discount = c.discount; o.shipping = c.shipping; o.premiumFee = c.premiumFee; o.premium = c.premium;
        o.total = c.total; o.walletPay = c.wallet; o.toPay = c.toPay; o.coupon = c.coupon; o.address = c.addr == null ? null : address(c.addr);
        o.delivery = r.b.get("delivery");
        for (Line l : o.lines) { l.id = next("orderItem"); stock.put(l.sku, stock.get(l.sku) - l.count); }
        if (c.wallet > 0) { u.wallet = r3(u.wallet - c.wallet); tx(u, -c.wallet, "Order " + o.code); }
        boolean bank = methods.get(method).get("bank").getAsBoolean();
        o.state = bank ? "pending_payment" : "processing";
        if (bank) o.payId = payment(blood ? "bloodTestOrder" : "order", o.id);
        (blood ? bloodOrders : orders).put(o.id, o);
        return o("order", o("id", o.id), "action", o("type", bank ? "bank" : "success", "url", bank ? payUrl(o.payId) : null));
    }

    private int internalMethod() {
        for (JsonObject m : methods.values()) if (m.get("internal").getAsBoolean()) return id(m);
        throw new IllegalStateException("catalog needs an internal wallet payment method");
    }

    private int payment(String kind, int ref) {
        Payment p = new Payment(); p.id = next("payment"); p.kind = kind; p.ref = ref;
        payments.put(p.id, p);
        return p.id;
    }

    private String payUrl(int payId) {
        return base + "bank/pay/" + payId;
    }

    private Order myOrder(Req r, Map<Integer, Order> from, int id) {
        Order o = from.get(id);
        if (o == null || o.userId != user(r).id) throw biz("Order not found", 404);
        return o;
    }

    private JsonObject status(Req r, Order o) {
        String[] s = switch (o.state) {
            case "pending_payment" -> new String[]{"Pending Payment", "#F5A623"};
            case "delivered" -> new String[]{"Delivered", "#2BB673"};
            case "cancelled" -> new String[]{"Cancelled", "#D0021B"};
            default -> new String[]{"Processing", "#4A90E2"};
        };
        return o("text", tr(r, s[0]), "color", s[1], "resource_icon", null);
    }

    private JsonObject action(Req r, Order o) {
        return o.payId != null && o.state.equals("pending_payment") && !Boolean.TRUE.equals(o.paymentSuccess)
                ? o("type", "bank", "title", tr(r, "Pay Again"), "url", payUrl(o.payId)) : null;
    }

    private JsonObject orderJson(Req r, Order o, boolean detail) {
        boolean kw = o.address != null && "KW".equals(o.address.getAsJsonObject("country").get("code").getAsString());
        JsonObject j = o("id", o.id, "code", o.code, "date", o.date, "status", status(r, o), "last_update", o.update, "pay", o.total,
                "parcels", List.of(parcel(r, o, o.lines, o.shipping, kw, o.premium)),
                "products", map(o.lines, l -> o("product", product(r, skuOwner.get(l.sku)), "sku", sku(r, l.sku), "count", l.count, "origin", o("from", l.from, "id", l.originId))));
        if (!detail) return j;
        j.add("action", el(action(r, o)));
        j.add("address", o.address);
        j.add("paymentmethod", methodJson(o.method, o.method));
        j.add("paymentsuccess", el(o.paymentSuccess));
        j.add("wallet_pay", el(o.walletPay));
        j.add("raw_pay", el(o.total));
        j.add("price_details", el(priceDetails(rows(r, o.subtotal, o.shipping, o.premiumFee, o.discount, o.walletPay, o.toPay, false))));
        j.add("timeLimit", el(ship.get("time_limit_minutes")));
        return j;
    }

    private JsonObject bloodOrderJson(Req r, Order o, boolean detail, Integer onlyItem) {
        String[] s = o.state.equals("pending_payment") ? new String[]{"Pending Payment", "#F5A623"} : new String[]{"Processing", "#4A90E2"};
        boolean results = o.lines.stream().anyMatch(l -> l.result != null);
        JsonObject j = o("id", o.id, "code", o.code, "date", o.date, "status", o("title", tr(r, "Blood test order"), "text", tr(r, s[0]), "color", s[1], "resource_icon", null, "has_result", results),
                "last_update", o.update, "pay", o.total, "products", map(o.lines, l -> onlyItem != null && l.id != onlyItem ? null
                        : o("id", l.id, "product", bloodTest(r, testOwner.get(l.sku)), "sku", sku(r, l.sku), "count", l.count,
                                "result", l.result == null ? null : base + "files/result/" + l.id + ".pdf")),
                "paymentmethod", methodJson(o.method, o.method), "price_details", priceDetails(rows(r, o.subtotal, 0, 0, o.discount, 0, o.toPay, true)));
        if (detail) {
            j.add("action", el(action(r, o)));
            j.add("address", el(o.address));
            j.add("paymentsuccess", el(o.paymentSuccess));
            j.add("collection", JsonNull.INSTANCE);
            j.add("recommendation", JsonNull.INSTANCE);
        }
        return j;
    }

    private Object listOrders(Req r) {
        User u = user(r);
        String st = r.g[0].toLowerCase(Locale.ROOT);
        if (!List.of("all", "processing", "delivered", "cancelled").contains(st)) throw biz("Unknown order status: " + r.g[0]);
        return page(reversed(map(orders.values(), o -> o.userId == u.id && (st.equals("all") || o.state.equals(st) || st.equals("processing") && o.state.equals("pending_payment"))
                ? orderJson(r, o, false) : null)), r.g[1], 10);
    }

    private Object payAgain(Req r) {
        Order o = myOrder(r, orders, gi(r, 0));
        JsonObject m = methods.get(gi(r, 1));
        if (Boolean.TRUE.equals(o.paymentSuccess)) throw biz("This order is already paid");
        if (!o.state.equals("pending_payment")) throw biz("This order does not need a payment");
        if (m == null || m.get("internal").getAsBoolean()) throw biz("Please select a payment method.");
        o.method = id(m); o.paymentSuccess = null; o.update = now();
        if (!m.get("bank").getAsBoolean()) { o.state = "processing"; return o("type", "success", "title", tr(r, "Pay Again"), "url", ""); }
        if (o.payId == null) o.payId = payment("order", o.id);
        return o("type", "bank", "title", tr(r, "Pay Again"), "url", payUrl(o.payId));
    }

    // --------------------------------------------------------------------------- wallet

    private Object charge(Req r) {
        User u = user(r);
        Double amount = dbl(r.b, "amount");
        Integer method = num(r.b, "payment_method", "paymentMethod", "methodId", "method_id");
        if (amount == null || amount <= 0) throw biz("Please enter a valid amount");
        if (amount > 1000) throw biz("The most you can charge at once is " + money(r, 1000));
        if (method == null || !methods.containsKey(method) || !methods.get(method).get("bank").getAsBoolean()) throw biz("Please select a payment method.");
        Charge c = new Charge(); c.id = next("charge"); c.userId = u.id; c.method = method; c.amount = r3(amount); c.date = now();
        c.payId = payment("wallet", c.id);
        charges.put(c.id, c);
        return o("id", c.id, "action", o("type", "bank", "url", payUrl(c.payId)));
    }

    private Object walletDetail(Req r) {
        User u = user(r);
        Charge c = charges.get(gi(r, 0));
        if (c == null || c.userId != u.id) throw biz("Not found", 404);
        return o("id", c.id, "payment_status", Boolean.TRUE.equals(c.success), "amount", c.amount, "user_wallet_amount", r3(u.wallet), "date", c.date,
                "payment_method", methodJson(c.method, c.method), "receipt_id", c.receipt);
    }

    private void tx(User u, double amount, String desc) {
        boolean in = amount >= 0;
        walletTx.computeIfAbsent(u.id, k -> new ArrayList<>()).add(o("id", next("walletTx"), "amount", r3(amount), "date", now(), "desc", desc,
                "color", in ? "#2BB673" : "#D0021B", "icon", in ? "g_plus-outline" : "g_minus-outline", "background", in ? "#E9F8F1" : "#FDECEE"));
    }

    // --------------------------------------------------------------------------- lists

    private Object lists(Req r) {
        User u = user(r);
        String type = r.g[0];
        return page(map(lists.values(), l -> (l.owner == u.id && !type.equals("shared")) || (l.subscribers.contains(u.id) && !type.equals("personal"))
                ? favorite(r, l) : null), "", 0);
    }

    private JsonObject favorite(Req r, FavList l) {
        User owner = users.get(l.owner);
        return o("id", l.id, "name", l.name, "products_count", l.skus.size(), "publisher", o("id", l.owner, "name", owner == null ? "" : owner.name),
                "image", l.skus.isEmpty() ? null : img("sku-" + l.skus.get(0)), "is_mine", r.user != null && r.user.id == l.owner);
    }

    private FavList myList(Req r, int id) {
        FavList l = lists.get(id);
        if (l == null || l.owner != user(r).id) throw biz("List not found", 404);
        return l;
    }

    // --------------------------------------------------------------------------- reminders

    private Rem rem(User u) {
        return reminders.computeIfAbsent(u.id, k -> {
            Rem m = new Rem();
            int[][] times = {{8, 0}, {12, 30}, {16, 0}, {21, 0}};
            for (int i = 0; i < SLOTS.length; i++) { Alarm a = new Alarm(); a.hour = times[i][0]; a.minute = times[i][1]; m.alarms.put(SLOTS[i], a); }
            return m;
        });
    }

    private Object reminder(Req r) {
        User u = user(r);
        Rem m = rem(u);
        LocalDate today = LocalDate.now(ZoneOffset.UTC), start = m.week != null ? m.week : weekStart(today);
        Map<Integer, int[]> doses = new HashMap<>();
        List<JsonObject> days = new ArrayList<>();
        for (int i = 0; i < 7; i++) {
            LocalDate d = start.plusDays(i);
            JsonObject day = o("date", d.toString(), "weekdayName", WEEK[i], "dayOfMonth", String.valueOf(d.getDayOfMonth()), "isToday", d.equals(today), "isFirstOfWeek", i == 0,
                    "month", d.getMonth().getDisplayName(TextStyle.FULL, Locale.ENGLISH), "year", String.valueOf(d.getYear()));
            for (String slot : SLOTS) {
                JsonArray plans = new JsonArray();
                for (int pid : m.products) {
                    JsonObject p = products.get(pid);
                    if (!p.getAsJsonArray("slots").contains(new JsonPrimitive(slot)) || !m.alarms.get(slot).repeat.contains(WEEK[i])) continue;
                    String key = u.id + "|" + d + "|" + pid + "|" + slot;
                    int planId = planIds.computeIfAbsent(key, k -> { int n = next("plan"); planKeys.put(n, k); return n; });
                    boolean taken = m.taken.contains(planId);
                    int[] t = doses.computeIfAbsent(pid, k -> new int[2]);
                    t[0]++; if (taken) t[1]++;
                    plans.add(o("id", planId, "product_id", pid, "dose", p.get("dose"), "isTaken", taken, "doseUnit", p.get("unit")));
                }
                day.add(slot, plans);
            }
            days.add(day);
        }
        JsonObject alarm = new JsonObject();
        m.alarms.forEach((slot, a) -> alarm.add(slot, o("hour", a.hour % 12 == 0 ? 12 : a.hour % 12, "AmPm", a.hour < 12 ? "AM" : "PM", "minute", a.minute,
                "active", a.active, "snooze", a.snooze, "repeat", a.repeat)));
        return o("calendar", days, "products", map(m.products, pid -> reminderProduct(r, products.get(pid), doses.getOrDefault(pid, new int[2])[0], doses.getOrDefault(pid, new int[2])[1])),
                "username", u.name, "alarm", alarm);
    }

    private JsonObject reminderProduct(Req r, JsonObject p, int all, int taken) {
        return o("id", p.get("id"), "brand", brand(p.get("brand").getAsInt()), "name", p.get("name"), "default_sku", sku(r, defaultSku(p)),
                "recommendation_count", recs(id(p)).size(), "images", List.of(img("product-" + id(p))), "category_color", categories.get(p.get("category").getAsInt()).get("color"),
                "using_suggestion", p.get("usage"), "all_dose", all, "taken_dose", taken);
    }

    private Object updateAlarm(Req r) {
        Rem m = rem(user(r));
        boolean any = false;
        for (String slot : SLOTS) {
            String cap = Character.toUpperCase(slot.charAt(0)) + slot.substring(1);
            Alarm a = m.alarms.get(slot);
            String time = str(r.b, slot + "_time", slot + "Time");
            Integer snooze = num(r.b, slot + "_snooze", slot + "Snooze");
            JsonArray repeat = pick(r.b, slot + "_repeat", slot + "Repeat") == null ? null : array(r.b, slot + "_repeat", slot + "Repeat");
            Boolean on = bool(r.b, "is_" + slot + "_on", "is" + cap + "On");
            if (time != null) {
                Matcher t = Pattern.compile("(\\d{1,2}):(\\d{1,2})(?::\\d{2})?\\s*([AaPp][Mm])?").matcher(time.trim());
                if (!t.matches()) throw biz("Please select an option.");
                int h = Integer.parseInt(t.group(1)) % (t.group(3) == null ? 24 : 12);
                if (t.group(3) != null && t.group(3).equalsIgnoreCase("pm")) h += 12;
                a.hour = h; a.minute = Integer.parseInt(t.group(2)) % 60;
            }
            if (snooze != null) a.snooze = Math.max(0, snooze);
            if (on != null) a.active = on;
            if (repeat != null) {
                List<String> days = new ArrayList<>();
                for (JsonElement e : repeat) {
                    String d = e.getAsString().trim();
                    for (String w : WEEK) if (d.length() >= 2 && w.toLowerCase(Locale.ROOT).startsWith(d.substring(0, 2).toLowerCase(Locale.ROOT)) && !days.contains(w)) days.add(w);
                }
                a.repeat = days;
            }
            any |= time != null || snooze != null || on != null || repeat != null;
        }
        if (!any) throw biz("Please select an option.");
        return new JsonObject();
    }

    // --------------------------------------------------------------------------- quiz, deletion, uploads

    private Object quizAnswer(Req r) {
        JsonObject quiz = cat.getAsJsonObject("quiz");
        if (gi(r, 0) != quiz.get("id").getAsInt()) throw biz("Quiz not found", 404);
        JsonArray answers = array(r.b, "answers", "items");
        if (answers.size() == 0) throw biz("Please select at least an option");
        // Chosen option ids count only for the question the answer names (a typed "21" for age is no option).
        List<Integer> cats = new ArrayList<>();
        for (JsonElement a : answers) {
            if (!a.isJsonObject()) continue;
            Integer qid = num(a.getAsJsonObject(), "id", "question_id", "questionId");
            List<Integer> chosen = new ArrayList<>();
            for (Map.Entry<String, JsonElement> e : a.getAsJsonObject().entrySet())
                if (!List.of("id", "question_id", "questionId", "type").contains(e.getKey()))
                    for (JsonElement v : e.getValue().isJsonArray() ? e.getValue().getAsJsonArray() : List.of(e.getValue()))
                        if (v.isJsonPrimitive() && toInt(v.getAsString()) != null) chosen.add(toInt(v.getAsString()));
            for (JsonObject q : objs(quiz.getAsJsonArray("questions")))
                if (qid == null || id(q) == qid)
                    for (JsonObject op : objs(q.getAsJsonArray("options")))
                        if (chosen.contains(id(op)) && op.has("category")) cats.add(op.get("category").getAsInt());
        }
        quizCats.put(pk(r), cats);
        return o("quiz_result_id", next("quizResult"), "user_id", r.user == null ? null : r.user.id, "quiz_id", quiz.get("id"));
    }

    private Object deleteAnswer(Req r) {
        JsonArray answers = array(r.b, "answers", "items");
        if (answers.size() == 0) throw biz("Please select an option.");
        for (JsonElement a : answers) {
            Integer q = num(a.isJsonObject() ? a.getAsJsonObject() : null, "id", "question_id", "questionId"), ans = num(a.isJsonObject() ? a.getAsJsonObject() : null, "answer", "answer_id");
            boolean ok = false;
            for (JsonElement qe : cat.getAsJsonArray("delete_questions"))
                if (q != null && id(qe.getAsJsonObject()) == q)
                    for (JsonElement ae : qe.getAsJsonObject().getAsJsonArray("answers")) ok |= ans != null && id(ae.getAsJsonObject()) == ans;
            if (!ok) throw biz("Please select an option.");
        }
        JsonObject saved = o("result_id", deleteAnswers.size() + 1, "user_id", r.user == null ? null : r.user.id);
        deleteAnswers.add(o("answers", answers, "description", str(r.b, "description"), "result", saved));
        return saved;
    }

    private Object upload(Req r) {
        User u = user(r);
        String b64 = str(r.b, "file", "data", "content");
        if (blank(b64)) throw biz("Upload Your PDF File");
        byte[] bytes;
        try {
            bytes = Base64.getMimeDecoder().decode(b64.replaceFirst("^data:[^,]*,", ""));
        } catch (IllegalArgumentException e) {
            throw biz("File doesn't support");
        }
        if (bytes.length > ship.get("max_upload_mb").getAsInt() * 1024 * 1024) throw biz("Your file size is more than 10M");
        if (bytes.length < 5 || !new String(bytes, 0, 5, StandardCharsets.ISO_8859_1).equals("%PDF-")) throw biz("File doesn't support");
        Upload up = new Upload(); up.id = next("upload"); up.userId = u.id; up.pdf = bytes; up.date = now();
        uploads.put(up.id, up);
        return o("id", up.id);
    }

    private JsonObject uploadJson(Req r, Upload up, boolean detail) {
        JsonObject status = o("desc", tr(r, "Under Review"), "icon", "Document-text", "color", "#F5A623");
        if (!detail) return o("id", up.id, "name", up.name, "date", up.date, "status", status, "result_available", false, "code", "UP-" + up.id);
        return o("id", up.id, "name", up.name, "date", up.date, "code", "UP-" + up.id, "status", status, "resultAvailable", false, "desc", up.desc == null ? "" : up.desc,
                "url", base + "files/upload/" + up.id + ".pdf", "collection", null, "recommendation", null);
    }

    // --------------------------------------------------------------------------- small helpers

    private int next(String kind) {
        return seq.merge(kind, 1, Integer::sum);
    }

    private String pk(Req r) {
        return r.user != null ? "u" + r.user.id : "t" + (r.s == null ? "" : r.s.token);
    }

    private Set<Integer> notifies(Req r) {
        return notify.computeIfAbsent(pk(r), k -> new LinkedHashSet<>());
    }

    private Deque<String> history(Req r) {
        return searches.computeIfAbsent(pk(r), k -> new ArrayDeque<>());
    }

    private String tr(Req r, String key) {
        return r != null && r.lang.startsWith("ar") ? ar.getOrDefault(key, key) : key;
    }

    private String hex(int bytes) {
        byte[] b = new byte[bytes];
        rnd.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    static Biz biz(String msg) { return new Biz(msg, 400); }
    static Biz biz(String msg, int code) { return new Biz(msg, code); }
    static <T> T need(T v, String msg) { if (v == null) throw biz(msg, 404); return v; }
    static int id(JsonObject o) { return o.get("id").getAsInt(); }
    static int gi(Req r, int i) { return Integer.parseInt(r.g[i]); }
    static double r3(double v) { return Math.round(v * 1000d) / 1000d; }
    static boolean blank(String s) { return s == null || s.trim().isEmpty(); }
    static String lower(String s) { return s == null ? null : s.trim().toLowerCase(Locale.ROOT); }
    static boolean validEmail(String s) { return s != null && s.trim().matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+"); }
    static String now() { return LocalDateTime.now(ZoneOffset.UTC).format(TS); }
    static String day(int plus) { return LocalDate.now(ZoneOffset.UTC).plusDays(plus).toString(); }
    static boolean has(JsonObject o, String term) { return blank(term) || o.get("name").getAsString().toLowerCase(Locale.ROOT).contains(term.trim().toLowerCase(Locale.ROOT)); }
    static Integer toInt(String s) { try { return s == null ? null : (int) Double.parseDouble(s.trim()); } catch (NumberFormatException e) { return null; } }

    static <T> List<T> reversed(List<T> l) {
        List<T> out = new ArrayList<>(l);
        java.util.Collections.reverse(out);
        return out;
    }

    /** Maps and drops nulls. */
    static <A, B> List<B> map(Iterable<A> in, java.util.function.Function<? super A, ? extends B> f) {
        List<B> out = new ArrayList<>();
        for (A a : in) {
            B b = f.apply(a);
            if (b != null) out.add(b);
        }
        return out;
    }

    static List<JsonObject> objs(JsonArray a) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : a) out.add(e.getAsJsonObject());
        return out;
    }

    /** A page of an already-ordered list; the cursor is the offset of the next page ("" = first). size 0 = everything. */
    static JsonObject page(List<?> all, String cursor, int size) {
        int from = toInt(cursor) == null ? 0 : Math.max(0, toInt(cursor)), n = all.size();
        int to = size <= 0 ? n : Math.min(n, from + size);
        boolean more = to < n;
        return o("items", from >= n ? List.of() : all.subList(from, to), "pagination", o("more_items", more, "cursor", more ? String.valueOf(to) : null, "total_items", n));
    }

    static JsonObject o(Object... kv) {
        JsonObject j = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) j.add((String) kv[i], el(kv[i + 1]));
        return j;
    }

    static JsonElement el(Object v) {
        if (v == null) return JsonNull.INSTANCE;
        if (v instanceof JsonElement) return (JsonElement) v;
        if (v instanceof String) return new JsonPrimitive((String) v);
        if (v instanceof Number) return new JsonPrimitive((Number) v);
        if (v instanceof Boolean) return new JsonPrimitive((Boolean) v);
        if (v instanceof Iterable) {
            JsonArray a = new JsonArray();
            for (Object x : (Iterable<?>) v) a.add(el(x));
            return a;
        }
        throw new IllegalArgumentException("not JSON: " + v.getClass());
    }

    static JsonElement pick(JsonObject o, String... keys) {
        if (o == null) return null;
        for (String k : keys) {
            JsonElement e = o.get(k);
            if (e != null && !e.isJsonNull()) return e;
        }
        return null;
    }

    static JsonObject obj(JsonObject o, String... keys) {
        JsonElement e = pick(o, keys);
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
    }

    static String str(JsonObject o, String... keys) {
        JsonElement e = pick(o, keys);
        return e == null ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static Integer num(JsonObject o, String... keys) { return toInt(str(o, keys)); }

    static Double dbl(JsonObject o, String... keys) {
        try { String s = str(o, keys); return s == null ? null : Double.parseDouble(s.trim()); } catch (NumberFormatException e) { return null; }
    }

    static Boolean bool(JsonObject o, String... keys) {
        JsonElement e = pick(o, keys);
        if (e == null || !e.isJsonPrimitive()) return null;
        JsonPrimitive p = e.getAsJsonPrimitive();
        return p.isBoolean() ? p.getAsBoolean() : p.isNumber() ? p.getAsInt() != 0 : Boolean.valueOf(p.getAsString().equalsIgnoreCase("true"));
    }

    /** The array under the first present key; a single value is wrapped. */
    static JsonArray array(JsonObject o, String... keys) {
        JsonElement e = pick(o, keys);
        if (e == null) return new JsonArray();
        if (e.isJsonArray()) return e.getAsJsonArray();
        JsonArray a = new JsonArray();
        a.add(e);
        return a;
    }

    /** Ids from the named keys; failing that, from the body's first array or first number. */
    static List<Integer> ints(JsonObject o, String... keys) {
        JsonArray a = array(o, keys);
        if (a.size() == 0 && o != null)
            for (Map.Entry<String, JsonElement> e : o.entrySet())
                if (e.getValue().isJsonArray() || e.getValue().isJsonPrimitive() && e.getValue().getAsJsonPrimitive().isNumber()) { a = array(o, e.getKey()); break; }
        List<Integer> out = new ArrayList<>();
        for (JsonElement e : a) {
            Integer v = e.isJsonObject() ? num(e.getAsJsonObject(), "id", "sku", "sku_id", "skuId", "product_id", "productId")
                    : e.isJsonPrimitive() ? toInt(e.getAsString()) : null;
            if (v != null) out.add(v);
        }
        return out;
    }
}
