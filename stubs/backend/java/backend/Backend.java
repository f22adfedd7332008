/*
 * Stand-in for the app's backend (the real platform server can't be had here): a small HTTP server
 * on 127.0.0.1 and a free port that answers the app's endpoints from backend-data.json and
 * backend-user-data.json, keeping the
 * state that requests change while it runs. It is also the billing stand-in: every payment,
 * purchase and subscription is declined unless a test calls allowPayments(true), and no user in the
 * data is subscribed or owns a paid item until a test calls setSubscribed(...) or setPurchased(...)
 * on it. Images, media and documents in its answers are URLs on itself: the
 * data writes them as {base}media/NAME and the answer puts this server's address there.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Backend {

    /** One request: its path below the base (e.g. "app-v2/login_v2/normal_login") and its form and query values. */
    public static class Req {
        public final String path;
        public final Map<String, String> params;

        Req(String path, Map<String, String> params) {
            this.path = path;
            this.params = params;
        }

        public String get(String key) {
            String value = params.get(key);
            return value == null ? "" : value;
        }

        public int getInt(String key, int fallback) {
            try {
                return Integer.parseInt(get(key).trim());
            } catch (NumberFormatException e) {
                return fallback;
            }
        }
    }

    public interface Handler {
        /** Returns the JSON answer; a String is sent as it is. */
        Object handle(Req req);
    }

    public static final Gson GSON = new Gson();

    private final Map<String, Handler> routes = new HashMap<>();
    private final List<Req> received = Collections.synchronizedList(new ArrayList<Req>());
    /** The platform's content and the state requests change (users, wishlist, enrollment, ...). */
    public final JsonObject data;
    private HttpServer server;
    private volatile boolean paymentsAllowed;

    public Backend() {
        data = new JsonObject();
        for (String file : new String[]{"/backend-data.json", "/backend-user-data.json"}) {
            InputStream in = Backend.class.getResourceAsStream(file);
            JsonObject part = new JsonParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            for (Map.Entry<String, JsonElement> entry : part.entrySet()) {
                data.add(entry.getKey(), entry.getValue());
            }
        }
        Routes.registerAll(this);
    }

    public void route(String path, Handler handler) {
        routes.put(path, handler);
    }

    public synchronized Backend start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::serve);
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    /** The address that replaces the app's API base, e.g. http://127.0.0.1:40123/ */
    public String base() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    // ---- calls that only a test makes ----

    public void allowPayments(boolean allowed) {
        paymentsAllowed = allowed;
    }

    public boolean paymentsAllowed() {
        return paymentsAllowed;
    }

    public void setSubscribed(String email, boolean subscribed) {
        JsonObject user = userByEmail(email);
        if (user != null) {
            user.addProperty("dashboard", subscribed);
        }
    }

    /** Gives the user a bought item, such as "Course:105", or takes it back, as only a test does. */
    public void setPurchased(String email, String item, boolean bought) {
        JsonArray purchased = userByEmail(email).getAsJsonArray("purchased");
        purchased.remove(new JsonPrimitive(item));
        if (bought) {
            purchased.add(item);
        }
    }

    /** Every request received so far, oldest first. */
    public List<Req> received() {
        synchronized (received) {
            return new ArrayList<>(received);
        }
    }

    public Req lastRequest(String path) {
        List<Req> all = received();
        for (int i = all.size() - 1; i >= 0; i--) {
            if (all.get(i).path.equals(path)) {
                return all.get(i);
            }
        }
        return null;
    }

    // ---- helpers for the routes ----

    public JsonArray array(String name) {
        return data.getAsJsonArray(name);
    }

    public JsonObject byId(String arrayName, String id) {
        for (JsonElement e : array(arrayName)) {
            JsonObject o = e.getAsJsonObject();
            if (o.has("id") && o.get("id").getAsString().equals(id)) {
                return o;
            }
        }
        return null;
    }

    public JsonObject userByEmail(String email) {
        for (JsonElement e : array("users")) {
            JsonObject u = e.getAsJsonObject();
            if (u.get("email").getAsString().equalsIgnoreCase(email.trim())) {
                return u;
            }
        }
        return null;
    }

    /** The signed-in user whose user_token the request carries, or null. */
    public JsonObject user(Req req) {
        for (JsonElement e : array("users")) {
            JsonObject u = e.getAsJsonObject();
            if (u.has("userToken") && !req.get("user_token").isEmpty()
                    && u.get("userToken").getAsString().equals(req.get("user_token"))) {
                return u;
            }
        }
        return null;
    }

    /** Page page_no (1-based) of a list, pageSize items a page. */
    public static JsonArray page(JsonArray all, int pageNo, int pageSize) {
        JsonArray out = new JsonArray();
        int from = Math.max(0, (pageNo - 1) * pageSize);
        for (int i = from; i < all.size() && i < from + pageSize; i++) {
            out.add(all.get(i));
        }
        return out;
    }

    public static JsonObject obj(Object... keyValues) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < keyValues.length; i += 2) {
            o.add((String) keyValues[i], GSON.toJsonTree(keyValues[i + 1]));
        }
        return o;
    }

    public static JsonObject error(String message) {
        return obj("error", message);
    }

    // ---- HTTP ----

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().replaceFirst("^/+", "");
        try {
            if (path.startsWith("media/")) {
                InputStream file = Backend.class.getResourceAsStream("/media/" + path.substring(6));
                send(exchange, file == null ? 404 : 200, file == null ? new byte[0] : readAll(file), contentType(path));
                return;
            }
            Map<String, String> params = new LinkedHashMap<>();
            parseForm(exchange.getRequestURI().getRawQuery(), params);
            parseForm(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8), params);
            Req req = new Req(path, params);
            received.add(req);
            Handler handler = routes.get(path);
            if (handler == null) {
                send(exchange, 404, GSON.toJson(error("Not found: " + path)).getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
                return;
            }
            Object answer;
            synchronized (this) {
                answer = handler.handle(req);
            }
            String body = (answer instanceof String ? (String) answer : GSON.toJson(answer)).replace("{base}", base());
            send(exchange, 200, body.getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(exchange, 500, String.valueOf(e).getBytes(StandardCharsets.UTF_8), "text/plain");
        }
    }

    private static String contentType(String path) {
        if (path.endsWith(".png")) return "image/png";
        if (path.endsWith(".mp4")) return "video/mp4";
        if (path.endsWith(".wav")) return "audio/wav";
        if (path.endsWith(".pdf")) return "application/pdf";
        return "application/octet-stream";
    }

    private static void parseForm(String form, Map<String, String> into) throws IOException {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            into.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int status, byte[] body, String type) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** Started alone: serves until stopped, printing its base. */
    public static void main(String[] args) throws Exception {
        Backend backend = new Backend().start();
        System.out.println("backend stand-in at " + backend.base());
        Thread.currentThread().join();
    }
}
