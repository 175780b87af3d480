package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.stream.Collectors;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Stand-in for the merchant's backend server (issue 4). Answers every call of the app's
 * network/ApiService (form POSTs, BaseModel JSON) from stubs/server/seed.json, kept in memory and
 * changed by the calls, and serves GET /img/NAME.png from stubs/server/img. "{base}" in the seed is
 * answered as this server's base URL.
 */
public class BackendServer {
    static final String ROUTES = "theme|user_refresh|update_user|outlets|recent_otp|rating|topups|"
            + "booklets|menu|coupons|checksum|verify_checksum";

    /**
     * The state: the seed (merchant_id, gateway_mid, theme, outlets, users; topups, booklets and
     * menus by outlet id; coupons and otps by user id) plus tokens (user id -> push token), ratings
     * (list) and orders (open orders by order id).
     */
    public final JsonObject db;
    private final HttpServer http;
    private final File img;
    private final Mac mac = Mac.getInstance("HmacSHA256");
    private int seq;

    private BackendServer(int port) throws Exception {
        File seed = new File(System.getProperty("backend.seed", "stubs/server/seed.json")).getAbsoluteFile();
        try (Reader r = new InputStreamReader(new FileInputStream(seed), UTF_8)) {
            db = new Gson().fromJson(r, JsonObject.class);
        }
        img = new File(seed.getParentFile(), "img");
        db.add("tokens", new JsonObject());
        db.add("ratings", new JsonArray());
        db.add("orders", new JsonObject());
        byte[] key = new byte[32];
        new SecureRandom().nextBytes(key);
        mac.init(new SecretKeySpec(key, "HmacSHA256"));
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    /** Starts on 127.0.0.1:port (0 = a free port) with the seed loaded fresh. */
    public static BackendServer start(int port) {
        try {
            return new BackendServer(port);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) {
        System.out.println(start(args.length > 0 ? Integer.parseInt(args[0]) : 8080).baseUrl());
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring(1), type = "application/json; charset=utf-8";
        File f = new File(img, path.substring(path.indexOf('/') + 1));
        byte[] out = null;
        if (path.matches("img/[\\w-]+\\.png") && f.isFile()) {
            out = Files.readAllBytes(f.toPath());
            type = "image/png";
        } else if ("POST".equals(ex.getRequestMethod()) && path.matches(ROUTES)) {
            Map<String, String> p = new HashMap<>();
            JsonObject r;
            try {
                String body = new BufferedReader(new InputStreamReader(ex.getRequestBody(), UTF_8)).lines().collect(Collectors.joining());
                for (String kv : body.split("&")) {
                    int i = kv.indexOf('=');
                    if (i > 0) p.put(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
                }
                r = answer(path, p);
            } catch (RuntimeException e) {
                r = reply(true, "Invalid request", null);
            }
            out = new Gson().toJson(r).replace("{base}", baseUrl()).getBytes(UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(out == null ? 404 : 200, out == null ? -1 : out.length);
        if (out != null) ex.getResponseBody().write(out);
        ex.close();
    }

    private JsonObject answer(String path, Map<String, String> p) {
        if (!str(db, "merchant_id").equals(p.get("merchant_id"))) return reply(true, "Unknown merchant", null);
        String uid = p.get("user_id"), outlet = p.get("outlet_id");
        JsonObject user = find(db.getAsJsonArray("users"), "id", uid), wrap = new JsonObject();
        switch (path) {
            case "theme":
                return reply(false, "Theme", db.get("theme"));
            case "outlets":
                wrap.add("outlets", db.get("outlets"));
                return reply(false, "Outlets", wrap);
            case "topups":
            case "booklets":
            case "menu":
                JsonElement list = db.getAsJsonObject(path.equals("menu") ? "menus" : path).get(outlet);
                wrap.add(path.equals("topups") ? "topup" : path, list);
                return list == null ? reply(true, "Unknown outlet", null) : reply(false, "OK", path.equals("menu") ? list : wrap);
            case "user_refresh":
                user = find(db.getAsJsonArray("users"), "mobile", p.get("mobile"));
                if (user == null) return reply(true, "No account found for this mobile number", null);
                if (p.get("token") != null) db.getAsJsonObject("tokens").addProperty(id(user), p.get("token"));
                return reply(false, "User details", user);
        }
        if (user == null) return reply(true, "Unknown user", null);
        switch (path) {
            case "coupons":
                return reply(false, "Coupons", coupons(uid));
            case "recent_otp":
                JsonObject otp = db.getAsJsonObject("otps").getAsJsonObject(uid);
                if (otp == null) {
                    otp = new JsonObject();
                    for (String k : new String[]{"otp", "date", "time"}) otp.addProperty(k, "");
                }
                return reply(false, "Recent OTP", otp);
            case "update_user":
                for (String k : new String[]{"name", "email", "address", "pincode", "marital", "dob",
                        "anniversary_date", "gender"}) {
                    if (p.get(k) != null) user.getAsJsonObject("users").addProperty(k, p.get(k));
                }
                return reply(false, "Profile updated successfully", user);
            case "rating":
                JsonObject o = find(db.getAsJsonArray("outlets"), "id", outlet);
                JsonObject s = o == null ? null : find(o.getAsJsonArray("specilitys"), "id", p.get("speciality_id"));
                float r = Float.parseFloat(p.getOrDefault("rating", "0"));
                String c = p.getOrDefault("comment", "").trim();
                if (s == null || !(r >= 0 && r <= 5) || (r == 0 && c.isEmpty())
                        || (r > 0 && !str(s, "rating_permission").equals("1"))
                        || (!c.isEmpty() && !str(s, "comment_permission").equals("1"))) {
                    return reply(true, "Rating could not be saved", null);
                }
                if (r > 0) {
                    int n = s.get("countrating").getAsInt();
                    s.addProperty("rating", (s.get("rating").getAsDouble() * n + r) / (n + 1));
                    s.addProperty("countrating", n + 1);
                }
                JsonObject rec = new JsonObject();
                rec.addProperty("user_id", uid);
                rec.addProperty("speciality_id", p.get("speciality_id"));
                rec.addProperty("rating", r);
                rec.addProperty("comment", c);
                db.getAsJsonArray("ratings").add(rec);
                return reply(false, "Thank you for your feedback", null);
            case "checksum":
                return checksum(user, p);
            default:
                return verify(user, p);
        }
    }

    /** Opens an order for the top-up or booklet, its amount the pack's price. */
    private JsonObject checksum(JsonObject user, Map<String, String> p) {
        JsonObject pack = pack("topups", "id", p.get("topup_id"));
        String kind = pack != null ? "topup" : "booklet";
        if (pack == null) pack = pack("booklets", "booklet_id", p.get("booklet_id"));
        if (pack == null || !str(user.getAsJsonObject("users"), "mobile").equals(p.get("mobile"))) {
            return reply(true, "Order could not be opened", null);
        }
        JsonObject o = new JsonObject();
        o.addProperty("orderid", "ORD" + System.currentTimeMillis() + (++seq));
        o.addProperty("txnamount", str(pack, kind.equals("topup") ? "price" : "booklet_value"));
        o.addProperty("custid", "CUST" + id(user));
        o.addProperty("merchant_mid", str(db, "gateway_mid"));
        o.addProperty("callbackUrl", baseUrl() + "verify_checksum");
        o.addProperty("checksum", sign(o));
        JsonObject order = o.deepCopy();
        order.addProperty("user_id", id(user));
        order.add(kind, pack);
        db.getAsJsonObject("orders").add(str(o, "orderid"), order);
        return reply(false, "Order opened", o);
    }

    /** Closes a paid open order of the user and credits its pack. */
    private JsonObject verify(JsonObject user, Map<String, String> p) {
        String oid = p.getOrDefault("ORDERID", "");
        JsonObject o = db.getAsJsonObject("orders").getAsJsonObject(oid);
        if (o == null || !"TXN_SUCCESS".equals(p.get("STATUS")) || !str(o, "user_id").equals(id(user))
                || new BigDecimal(str(o, "txnamount")).compareTo(new BigDecimal(p.getOrDefault("TXNAMOUNT", "-1"))) != 0
                || !MessageDigest.isEqual(sign(o).getBytes(UTF_8), p.getOrDefault("CHECKSUMHASH", "").getBytes(UTF_8))) {
            return reply(true, "Transaction could not be verified", null);
        }
        db.getAsJsonObject("orders").remove(oid);
        if (o.has("topup")) {
            String credit = str(o.getAsJsonObject("topup"), "credit");
            user.addProperty("current_balance", String.valueOf(
                    Integer.parseInt(str(user, "current_balance")) + Integer.parseInt(credit)));
            return reply(false, credit + " " + str(db.getAsJsonObject("theme"), "credit_text_custom") + " added", null);
        }
        JsonObject b = o.getAsJsonObject("booklet");
        for (JsonElement c : b.getAsJsonArray("coupons")) {
            JsonObject copy = c.getAsJsonObject().deepCopy();
            copy.addProperty("token_id", "TK" + oid + "-" + str(copy, "id"));
            coupons(id(user)).add(copy);
        }
        return reply(false, str(b, "booklet_name") + " purchased", null);
    }

    /** HMAC-SHA256 of the order's parameters under the key made at start, Base64. */
    private String sign(JsonObject o) {
        String s = "";
        for (String k : new String[]{"merchant_mid", "orderid", "custid", "txnamount", "callbackUrl"}) {
            s += str(o, k) + "|";
        }
        return Base64.getEncoder().encodeToString(mac.doFinal(s.getBytes(UTF_8)));
    }

    private JsonArray coupons(String uid) {
        JsonObject all = db.getAsJsonObject("coupons");
        if (!all.has(uid)) all.add(uid, new JsonArray());
        return all.getAsJsonArray(uid);
    }

    /** The top-up or booklet of any outlet whose key field equals value. */
    private JsonObject pack(String table, String key, String value) {
        for (Map.Entry<String, JsonElement> e : db.getAsJsonObject(table).entrySet()) {
            JsonObject o = find(e.getValue().getAsJsonArray(), key, value);
            if (o != null) return o;
        }
        return null;
    }

    /** The element whose field (a user's: inside "users") equals value, or null. */
    private static JsonObject find(JsonArray list, String key, String value) {
        for (JsonElement e : list) {
            JsonObject o = e.getAsJsonObject(), f = o.has("users") ? o.getAsJsonObject("users") : o;
            if (value != null && f.has(key) && str(f, key).equals(value)) return o;
        }
        return null;
    }

    private static String str(JsonObject o, String key) {
        return o.get(key).getAsString();
    }

    private static String id(JsonObject user) {
        return str(user.getAsJsonObject("users"), "id");
    }

    private static JsonObject reply(boolean error, String message, JsonElement data) {
        JsonObject r = new JsonObject();
        r.addProperty("error", error);
        r.addProperty("message", message);
        r.add("data", data);
        return r;
    }
}
