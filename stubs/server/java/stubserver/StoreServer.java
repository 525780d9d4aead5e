package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Stand-in for the store server the app talks to, which cannot be had here. A small HTTP server
 * (the JDK's com.sun.net.httpserver and Gson) that speaks the contract of shared/API.md: its state
 * lives in memory, loaded from one JSON seed file, and every answer is computed from that state.
 * It serves the API under /api/v1/, the seed's placeholder images under /static/, and, only when
 * started with test hooks, /_test/.
 */
public final class StoreServer {
    private static final Gson GSON = new GsonBuilder().serializeNulls().create();

    private final HttpServer http;
    private final Path seed;
    private final boolean testHooks;
    private final List<Route> routes = new ArrayList<>();
    private JsonObject state;

    private StoreServer(Path seed, int port, boolean testHooks) throws IOException {
        this.seed = seed;
        this.testHooks = testHooks;
        reset();
        route("GET", "settings", call -> absolute(call, state.get("settings")));
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    /** Starts a server on the loopback address; port 0 takes a free one. */
    public static StoreServer start(Path seed, int port, boolean testHooks) throws IOException {
        return new StoreServer(seed, port, testHooks);
    }

    /** The origin, e.g. http://127.0.0.1:8080. */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    /** The app's base URL for this server. */
    public String apiUrl() {
        return url() + "/api/v1/";
    }

    public void stop() {
        http.stop(0);
    }

    private void reset() throws IOException {
        state = JsonParser.parseString(new String(Files.readAllBytes(seed), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    private void route(String method, String path, Handler handler) {
        routes.add(new Route(method, Pattern.compile(path), handler));
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            if (path.startsWith("/static/")) {
                Path file = seed.resolveSibling("static").resolve(path.substring(8)).normalize();
                if (!file.startsWith(seed.resolveSibling("static")) || !Files.isRegularFile(file)) {
                    throw new Fail(404, "not_found", "Not found");
                }
                send(exchange, 200, "image/png", Files.readAllBytes(file));
            } else if (path.startsWith("/api/v1/")) {
                answer(exchange, path.substring(8));
            } else if (testHooks && path.equals("/_test/reset") && exchange.getRequestMethod().equals("POST")) {
                reset();
                sendJson(exchange, 200, envelope(JsonNull.INSTANCE, "State reloaded from the seed", null));
            } else {
                throw new Fail(404, "not_found", "Not found");
            }
        } catch (Fail fail) {
            JsonObject error = new JsonObject();
            error.addProperty("code", fail.code);
            error.addProperty("array_error_messages", fail.getMessage());
            JsonObject body = envelope(JsonNull.INSTANCE, fail.getMessage(), error);
            body.addProperty("status", fail.status);
            sendJson(exchange, fail.status, body);
        } finally {
            exchange.close();
        }
    }

    private void answer(HttpExchange exchange, String path) throws IOException, Fail {
        Call call = new Call(exchange);
        for (Route route : routes) {
            if (route.method.equals(exchange.getRequestMethod()) && route.path.matcher(path).matches()) {
                JsonElement data = route.handler.answer(call);
                sendJson(exchange, 200, envelope(data, call.message, null));
                return;
            }
        }
        throw new Fail(404, "not_found", "Not found");
    }

    private static JsonObject envelope(JsonElement data, String message, JsonObject error) {
        JsonObject body = new JsonObject();
        body.addProperty("success", error == null);
        body.addProperty("status", 200);
        body.addProperty("message", message);
        body.add("error", error == null ? JsonNull.INSTANCE : error);
        body.add("pagination", JsonNull.INSTANCE);
        body.add("data", data);
        return body;
    }

    /** A copy of the seed value with its own paths (/static/, /web, /uploads/) made absolute. */
    private static JsonElement absolute(Call call, JsonElement value) {
        if (value.isJsonObject()) {
            JsonObject copy = new JsonObject();
            value.getAsJsonObject().entrySet().forEach(e -> copy.add(e.getKey(), absolute(call, e.getValue())));
            return copy;
        }
        if (value.isJsonArray()) {
            JsonArray copy = new JsonArray();
            value.getAsJsonArray().forEach(v -> copy.add(absolute(call, v)));
            return copy;
        }
        if (value.isJsonPrimitive() && value.getAsJsonPrimitive().isString()) {
            String text = value.getAsString();
            if (text.startsWith("/static/") || text.equals("/web") || text.startsWith("/web/") || text.startsWith("/uploads/")) {
                return new JsonPrimitive(call.origin + text);
            }
        }
        return value;
    }

    private void sendJson(HttpExchange exchange, int status, JsonObject body) throws IOException {
        send(exchange, status, "application/json; charset=utf-8", GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** One API request: its origin, the customer of its token, and the answer's message. */
    final class Call {
        final String origin;
        final JsonObject customer;
        String message;

        Call(HttpExchange exchange) throws Fail {
            origin = "http://" + exchange.getRequestHeaders().getFirst("Host");
            customer = customerOf(exchange.getRequestHeaders().getFirst("Authorization"));
        }
    }

    private JsonObject customerOf(String authorization) throws Fail {
        if (authorization == null) return null;
        String token = authorization.replaceFirst("^Bearer ", "");
        JsonArray customers = state.has("customers") ? state.getAsJsonArray("customers") : new JsonArray();
        for (JsonElement customer : customers) {
            JsonArray tokens = customer.getAsJsonObject().getAsJsonArray("tokens");
            if (tokens != null && tokens.contains(new JsonPrimitive(token))) return customer.getAsJsonObject();
        }
        throw new Fail(401, "invalid_token", "Your session has ended, please log in again");
    }

    /** An answer other than 200: its status, error code and message. */
    static final class Fail extends Exception {
        final int status;
        final String code;

        Fail(int status, String code, String message) {
            super(message);
            this.status = status;
            this.code = code;
        }
    }

    interface Handler {
        JsonElement answer(Call call) throws Fail;
    }

    private static final class Route {
        final String method;
        final Pattern path;
        final Handler handler;

        Route(String method, Pattern path, Handler handler) {
            this.method = method;
            this.path = path;
            this.handler = handler;
        }
    }
}
