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
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ThreadLocalRandom;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the store server the app talks to, which cannot be had here. A small HTTP server
 * (the JDK's com.sun.net.httpserver and Gson) that speaks the contract of shared/API.md: its state
 * lives in memory, loaded from one JSON seed file, and every answer is computed from that state.
 * It serves the API under /api/v1/, the WebView pages under /web/ (and the social-login page under the API), the seed's
 * placeholder images under /static/, uploaded images under /uploads/, and, only when started with test hooks, /_test/.
 */
public final class StoreServer {
    private static final Gson GSON = new GsonBuilder().serializeNulls().create();
    /** For the JSON text of page events, which page() escapes itself. */
    private static final Gson EVENT_GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private static final String[][] SORTS = {
        {"latest", "Newest"}, {"price_asc", "Price: low to high"}, {"price_desc", "Price: high to low"}, {"most_sales", "Best selling"}
    };

    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final String EMAIL = "[^@\\s]+@[^@\\s]+\\.[^@\\s]+";
    private static final Comparator<JsonObject> NEWEST = Comparator.comparing((JsonObject c) -> c.get("created_at").getAsString())
        .thenComparing(c -> c.get("id").getAsInt()).reversed();

    private final HttpServer http;
    private final Path seed;
    private final boolean testHooks;
    private final List<Route> routes = new ArrayList<>();
    private JsonObject state;
    /** The bytes of the uploads, by stored name (their records are in the state's uploads). */
    private final Map<String, byte[]> uploaded = new HashMap<>();
    /**
     * The currency of the request being answered, set by handle. A field is enough: no executor is set, so the server's one
     * dispatcher thread answers the requests one after another.
     */
    private Currency currency;

    private StoreServer(Path seed, int port, boolean testHooks) throws IOException {
        this.seed = seed;
        this.testHooks = testHooks;
        reset();
        route("GET", "settings", call -> absolute(call, state.get("settings")));
        route("GET", "settings/about", this::about);
        route("GET", "settings/currencies", this::currencies);
        route("GET", "home", this::home);
        route("GET", "categories", this::categories);
        route("GET", "products", this::products);
        route("GET", "products/([^/]+)", this::productDetails);
        route("GET", "products/([^/]+)/size-guides", this::sizeGuides);
        route("GET", "products/([^/]+)/comments", call -> comments(call, "product_id"));
        route("POST", "products/([^/]+)/notify-me", this::notifyMe);
        route("POST", "products/([^/]+)/comments", call -> addComment(call, "product_id", "is_feedback_enabled"));
        route("GET", "brands", this::brands);
        route("GET", "pages/([^/]+)", this::pageInfo);
        route("GET", "pages/([^/]+)/comments", call -> comments(call, "page_id"));
        route("POST", "pages/([^/]+)/comments", call -> addComment(call, "page_id", "is_page_feedback_enabled"));
        route("GET", "favorites", this::favorites);
        route("POST", "favorites/([^/]+)", call -> favorite(call, true));
        route("DELETE", "favorites/([^/]+)", call -> favorite(call, false));
        route("GET", "carts/([^/]+)", this::getCart);
        route("POST", "carts/([^/]+)/items", this::addToCart);
        route("PATCH", "carts/([^/]+)/items/([^/]+)", this::updateItem);
        route("DELETE", "carts/([^/]+)/items/([^/]+)", this::removeItem);
        route("DELETE", "carts/([^/]+)/items", this::clearCart);
        route("POST", "carts/([^/]+)/items/([^/]+)/files", this::addItemFile);
        route("POST", "carts/([^/]+)/coupon", this::applyCoupon);
        route("DELETE", "carts/([^/]+)/coupon", this::removeCoupon);
        route("POST", "carts/([^/]+)/checkout", this::checkout);
        route("POST", "quick-order", this::quickOrder);
        route("GET", "orders", this::orders);
        route("GET", "orders/([^/]+)", this::orderDetails);
        route("POST", "orders/([^/]+)/cancel", this::cancelOrder);
        route("POST", "orders/([^/]+)/reorder", this::reorder);
        route("GET", "ratings", this::ratings);
        route("GET", "orders/([^/]+)/rating", this::rating);
        route("POST", "orders/([^/]+)/rating/(store|shipping|products)", this::rate);
        route("POST", "uploads", this::upload);
        route("POST", "auth/mobile/send-code", call -> sendCode(call, true));
        route("POST", "auth/email/send-code", call -> sendCode(call, false));
        route("POST", "auth/mobile/verify", call -> verify(call, true));
        route("POST", "auth/email/verify", call -> verify(call, false));
        route("POST", "auth/register", this::register);
        route("GET", "notifications", this::notifications);
        route("GET", "branches", call -> array("branches"));
        route("POST", "branches/([^/]+)", this::moveBranch);
        route("DELETE", "branches/([^/]+)", call -> {
            array("branches").remove(item("branches", call.match.group(1), "This branch is not found"));
            call.message = "Branch removed";
            return array("branches");
        });
        route("GET", "profile", call -> user(call, signedIn(call)));
        route("POST", "profile", this::saveProfile);
        route("POST", "profile/mobile", call -> changeContact(call, true));
        route("POST", "profile/email", call -> changeContact(call, false));
        route("GET", "auth/social-login/([^/]+)", call -> socialLogin(call, false));
        route("POST", "auth/social-login/([^/]+)", call -> socialLogin(call, true));
        route("GET", "/web/login", call -> registration(call, false));
        route("POST", "/web/login", call -> registration(call, true));
        route("GET", "/web/checkout/([^/]+)", call -> checkoutPage(call, false));
        route("POST", "/web/checkout/([^/]+)", call -> checkoutPage(call, true));
        route("GET", "/web/checkout/([^/]+)/done", this::checkoutDone);
        route("GET", "/web/pages/([^/]+)", this::contentPage);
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
        uploaded.clear();
    }

    /** Adds a route: path is a regex of the path after /api/v1/, or, starting with /, of a /web/ page's whole path. */
    private void route(String method, String path, Handler handler) {
        routes.add(new Route(method, Pattern.compile(path), handler));
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            currency = currencyOf(exchange.getRequestHeaders().getFirst("Currency"));
            String path = exchange.getRequestURI().getPath();
            if (path.startsWith("/static/")) {
                Path file = seed.resolveSibling("static").resolve(path.substring(8)).normalize();
                if (!file.startsWith(seed.resolveSibling("static")) || !Files.isRegularFile(file)) {
                    throw new Fail(404, "not_found", "Not found");
                }
                send(exchange, 200, "image/png", Files.readAllBytes(file));
            } else if (path.startsWith("/uploads/") && uploaded.containsKey(path.substring(9))) {
                byte[] bytes = uploaded.get(path.substring(9));
                send(exchange, 200, imageType(bytes), bytes);
            } else if (path.startsWith("/api/v1/") || path.startsWith("/web/")) {
                answer(exchange, path.startsWith("/web/") ? path : path.substring(8));
            } else if (testHooks && path.equals("/_test/reset") && exchange.getRequestMethod().equals("POST")) {
                reset();
                sendJson(exchange, 200, envelope(JsonNull.INSTANCE, "State reloaded from the seed", null, null));
            } else if (testHooks && path.equals("/_test/otp") && exchange.getRequestMethod().equals("GET")) {
                String to = pairs(rawQuery(exchange.getRequestURI()).replace("+", "%2B")).getOrDefault("to", "").toLowerCase(Locale.ROOT);
                if (!codes().has(to)) throw new Fail(404, "not_found", "No code was sent to " + to);
                sendJson(exchange, 200, envelope(pick(codes().getAsJsonObject(to), "code", "channel"), null, null, null));
            } else if (testHooks && path.matches("/_test/orders/[^/]+/status") && exchange.getRequestMethod().equals("POST")) {
                Integer id = number(path.split("/")[3]);
                JsonObject order = id == null ? null : find("orders", "id", id), body = new Call(exchange).body;
                if (order == null) throw new Fail(404, "not_found", "This order is not found");
                if (status(field(body, "slug")) == null) throw new Fail(400, "validation", "The slug is not valid");
                setStatus(order, field(body, "slug"));
                sendJson(exchange, 200, envelope(JsonNull.INSTANCE, "Status set", null, null));
            } else if (testHooks && path.equals("/_test/settings") && exchange.getRequestMethod().equals("POST")) {
                JsonObject app = state.getAsJsonObject("settings").getAsJsonObject("app");
                new Call(exchange).body.entrySet().forEach(e -> app.add(e.getKey(), e.getValue()));
                sendJson(exchange, 200, envelope(JsonNull.INSTANCE, "Settings changed", null, null));
            } else if (testHooks && path.equals("/_test/state") && exchange.getRequestMethod().equals("GET")) {
                String key = pairs(rawQuery(exchange.getRequestURI())).getOrDefault("key", "");
                if (!state.has(key)) throw new Fail(404, "not_found", "No state under " + key);
                sendJson(exchange, 200, envelope(state.get(key), null, null, null));
            } else {
                throw new Fail(404, "not_found", "Not found");
            }
        } catch (Fail fail) {
            JsonObject error = new JsonObject();
            error.addProperty("code", fail.code);
            error.addProperty("array_error_messages", fail.getMessage());
            JsonObject body = envelope(JsonNull.INSTANCE, fail.getMessage(), error, null);
            body.addProperty("status", fail.status);
            sendJson(exchange, fail.status, body);
        } finally {
            exchange.close();
        }
    }

    private void answer(HttpExchange exchange, String path) throws IOException, Fail {
        Call call = new Call(exchange);
        for (Route route : routes) {
            Matcher match = route.path.matcher(path);
            if (route.method.equals(exchange.getRequestMethod()) && match.matches()) {
                call.match = match;
                JsonElement data = route.handler.answer(call);
                if (call.html != null) {
                    send(exchange, call.status, "text/html; charset=utf-8", call.html.getBytes(StandardCharsets.UTF_8));
                    return;
                }
                JsonObject body = envelope(data, call.message, null, call.pagination);
                call.extra.entrySet().forEach(e -> body.add(e.getKey(), e.getValue()));
                sendJson(exchange, 200, body);
                return;
            }
        }
        throw new Fail(404, "not_found", "Not found");
    }

    private static JsonObject envelope(JsonElement data, String message, JsonObject error, JsonObject pagination) {
        JsonObject body = new JsonObject();
        body.addProperty("success", error == null);
        body.addProperty("status", 200);
        body.addProperty("message", message);
        body.add("error", error == null ? JsonNull.INSTANCE : error);
        body.add("pagination", pagination == null ? JsonNull.INSTANCE : pagination);
        body.add("data", data);
        return body;
    }

    /** The seed's about tree as SettingAbout entries (absent url, items: null), with a genId numbering the entries in tree order. */
    private JsonElement about(Call call) {
        JsonArray about = new JsonArray();
        int[] count = {0};
        objects("about").forEach(entry -> about.add(aboutEntry(entry, count)));
        return absolute(call, about);
    }

    private static JsonObject aboutEntry(JsonObject entry, int[] count) {
        int genId = ++count[0];
        JsonArray items = entry.has("items") ? new JsonArray() : null;
        list(entry, "items").forEach(item -> items.add(aboutEntry(item, count)));
        return put(pick(entry, "id", "name", "type", "url", "icon"), "items", items, "genId", genId);
    }

    /** The currencies the store sells in, without their rates. */
    private JsonElement currencies(Call call) {
        JsonArray currencies = new JsonArray();
        objects("currencies").forEach(c -> currencies.add(pick(c, "code", "name", "symbol")));
        return currencies;
    }

    /** The home sections, each with its items resolved; all of them on page 1. */
    private JsonElement home(Call call) throws Fail {
        JsonArray sections = new JsonArray();
        for (JsonObject section : objects("home")) {
            JsonObject settings = section.getAsJsonObject("settings");
            String showAll = text(settings, "show_all");
            JsonArray items = new JsonArray();
            switch (section.get("type").getAsString()) {
                case "slider" -> {
                    if (settings.has("items")) items.addAll(settings.getAsJsonArray("items"));
                }
                case "categories" -> found(settings, "category_ids", "categories", "id_").forEach(c -> items.add(category(call, c, false)));
                case "brands" -> found(settings, "brand_ids", "brands", "id").forEach(b -> items.add(brand(b)));
                case "tags" -> found(settings, "tag_ids", "tags", "id").forEach(t -> items.add(pick(t, "id", "name")));
                case "products", "offers" -> {
                    List<JsonObject> products = found(settings, "product_ids", "products", "id");
                    if ("latest_products".equals(showAll) || "most_sales".equals(showAll)) {
                        products = sorted(objects("products"), showAll.equals("most_sales") ? "most_sales" : "latest");
                        products = products.subList(0, Math.min(10, products.size()));
                    }
                    products.forEach(p -> items.add(cell(call, p)));
                }
                default -> { }
            }
            sections.add(obj("type", section.get("type"), "settings", obj("title", settings.get("title"), "image", settings.get("image"),
                "link", settings.get("link"), "show_all", settings.get("show_all"), "items", items)));
        }
        return absolute(call, page(call, sections, true));
    }

    /** The category tree, after an Offers pseudo-category. */
    private JsonElement categories(Call call) {
        JsonArray tree = new JsonArray();
        tree.add(node(call, "offers", 0, "Offers", new JsonArray()));
        objects("categories").stream().filter(c -> parentOf(c) == 0).forEach(c -> tree.add(category(call, c, true)));
        return tree;
    }

    private JsonObject category(Call call, JsonObject category, boolean children) {
        int id = category.get("id_").getAsInt();
        JsonArray items = new JsonArray();
        if (children) objects("categories").stream().filter(c -> parentOf(c) == id).forEach(c -> items.add(category(call, c, true)));
        return node(call, String.valueOf(id), id, category.get("name").getAsString(), items);
    }

    private static JsonObject node(Call call, String id, int number, String name, JsonArray items) {
        return obj("id", id, "id_", number, "name", name, "url", call.origin + "/categories/" + id, "items", items);
    }

    private static int parentOf(JsonObject category) {
        JsonElement parent = category.get("parent");
        return parent == null || parent.isJsonNull() ? 0 : parent.getAsInt();
    }

    /** A page of the products that pass the call's filters, in its sort order, with the sort options beside. */
    private JsonElement products(Call call) throws Fail {
        JsonObject category = filter(call, "category_id", "categories", "id_");
        JsonObject tag = filter(call, "tag_id", "tags", "id");
        JsonObject brand = filter(call, "brand_id", "brands", "id");
        if (brand != null) call.extra.add("brand", absolute(call, brand(brand)));
        Set<Integer> categories = new HashSet<>();
        if (category != null) categories.add(category.get("id_").getAsInt());
        for (boolean grew = true; grew; ) {
            grew = false;
            for (JsonObject c : objects("categories")) grew |= categories.contains(parentOf(c)) && categories.add(c.get("id_").getAsInt());
        }
        String list = call.query.get("list"), q = call.query.get("q");
        if (q != null && q.isBlank()) throw new Fail(400, "validation", "Enter a word to search for");
        if (list != null && !List.of("offers", "latest", "most_sales").contains(list)) throw new Fail(400, "validation", "The list is not valid");
        String sort = call.query.getOrDefault("sort", list == null || list.equals("offers") ? "latest" : list);
        if (Arrays.stream(SORTS).noneMatch(option -> option[0].equals(sort))) throw new Fail(400, "validation", "The sort is not valid");
        JsonArray cells = new JsonArray();
        for (JsonObject p : sorted(objects("products"), sort)) {
            if ((category == null || categories.contains(p.get("category_id").getAsInt()))
                && (!"offers".equals(list) || p.get("has_special_price").getAsBoolean())
                && (q == null || p.get("name").getAsString().toLowerCase(Locale.ROOT).contains(q.toLowerCase(Locale.ROOT)))
                && (tag == null || p.getAsJsonArray("tag_ids").contains(tag.get("id")))
                && (brand == null || p.get("brand_id").equals(brand.get("id")))) {
                cells.add(cell(call, p));
            }
        }
        JsonArray options = new JsonArray();
        for (String[] option : SORTS) options.add(obj("id", option[0], "name", option[1]));
        call.extra.add("sort_options", options);
        return absolute(call, page(call, cells, false));
    }

    /** The brands whose name, ar_char or en_char holds q (any case; none or empty: all), a page at a time. */
    private JsonElement brands(Call call) throws Fail {
        String q = call.query.getOrDefault("q", "").trim().toLowerCase(Locale.ROOT);
        JsonArray all = new JsonArray();
        objects("brands").stream().filter(b -> List.of("name", "ar_char", "en_char").stream()
            .anyMatch(k -> Objects.toString(text(b, k), "").toLowerCase(Locale.ROOT).contains(q))).forEach(b -> all.add(brand(b)));
        return absolute(call, page(call, all, false));
    }

    /** One product: its cell and the rest of its details. */
    private JsonElement productDetails(Call call) throws Fail {
        return details(call, product(call.match.group(1)));
    }

    private JsonElement details(Call call, JsonObject p) {
        JsonObject brand = p.get("brand_id").isJsonNull() ? null : find("brands", "id", p.get("brand_id").getAsInt());
        JsonArray tags = new JsonArray();
        found(p, "tag_ids", "tags", "id").forEach(t -> tags.add(pick(t, "id", "name")));
        JsonArray images = new JsonArray();
        images.add(obj("url", p.get("image"), "thumbnail", p.get("image"), "type", "image"));
        list(p, "media").forEach(m -> images.add(obj("url", m.get("url"), "thumbnail", m.has("thumbnail") ? m.get("thumbnail") : m.get("url"),
            "type", m.get("type"))));
        JsonArray comments = new JsonArray();
        objects("comments").stream().filter(c -> p.get("id").equals(c.get("product_id")) && "published".equals(text(c, "status")))
            .sorted(NEWEST).limit(3).forEach(c -> comments.add(comment(c)));
        JsonArray offers = new JsonArray();
        for (JsonObject offer : objects("special_offers")) {
            if (!offer.getAsJsonArray("product_ids").contains(p.get("id"))) continue;
            JsonObject get = offer.getAsJsonObject("get");
            JsonArray products = new JsonArray(), offerTags = new JsonArray();
            found(get, "product_ids", "products", "id").forEach(o -> products.add(cell(call, o)));
            found(get, "tag_ids", "tags", "id").forEach(t -> offerTags.add(pick(t, "id", "name")));
            offers.add(obj("id", offer.get("id"), "title", offer.get("title"), "get", obj("products", products, "tags", offerTags)));
        }
        boolean available = p.get("quantity").getAsInt() > 0;
        return absolute(call, put(cell(call, p), "description", p.get("description"), "images", images,
            "brand", brand == null ? null : brand(brand), "tags", tags,
            "rating", p.has("rating") ? p.get("rating") : obj("rate", 0, "count", 0),
            "sold_quantity", p.get("sold_quantity"), "quantity", p.get("quantity"),
            "options", options(p), "skus", skus(p), "comments", comments, "special_offer", offers,
            "has_size_guide", !list(p, "size_guides").isEmpty(), "weight_label", p.get("weight_label"),
            "show_purchase_count", flag(p, "show_purchase_count"), "included_tax", flag(p, "included_tax"),
            "features", obj("show_remaining_quantity", flag(p, "show_remaining_quantity"), "quick_buy", flag(p, "quick_buy"),
                "availability_notify", available ? null : p.get("availability_notify"))));
    }

    /**
     * The customer's notifications and those sent to everyone, newest first, a page at a time; a
     * link is made absolute, a campaign's product comes with its details.
     */
    private JsonElement notifications(Call call) throws Fail {
        JsonElement customer = signedIn(call).get("id");
        JsonArray all = new JsonArray(), shown = new JsonArray();
        objects("notifications").stream().filter(n -> n.get("customer_id").isJsonNull() || n.get("customer_id").equals(customer))
            .sorted(NEWEST).forEach(all::add);
        for (JsonElement element : page(call, all, false)) {
            JsonObject n = element.getAsJsonObject();
            JsonObject campaign = n.get("campaign") instanceof JsonObject c ? c.deepCopy() : null;
            if (campaign != null && campaign.has("product_id")) {
                campaign.add("target_product", details(call, find("products", "id", campaign.remove("product_id").getAsInt())));
            }
            String type = text(n, "type");
            shown.add(obj("id", n.get("id"), "type", obj("id", List.of("order", "comment", "rating", "campaign").indexOf(type) + 1, "name", type),
                "hex_icon", n.get("hex_icon"), "color", n.get("color"), "note", n.get("note"), "read", 0,
                "agoTime", ago(text(n, "created_at")), "link", text(n, "link") == null ? null : call.origin + text(n, "link"),
                "status", null, "campaign", campaign));
        }
        return absolute(call, shown);
    }

    /** Moves a branch to the body's lat and lng (numbers, within [-90, 90] and [-180, 180]); answers all the branches. */
    private JsonElement moveBranch(Call call) throws Fail {
        JsonObject branch = item("branches", call.match.group(1), "This branch is not found");
        for (String key : List.of("lat", "lng")) {
            if (!(call.body.get(key) instanceof JsonPrimitive p && p.isNumber() && Math.abs(p.getAsDouble()) <= (key.equals("lat") ? 90 : 180))) {
                throw new Fail(400, "validation", "The " + key + " is not valid");
            }
        }
        branch.add("lat", call.body.get("lat"));
        branch.add("lng", call.body.get("lng"));
        call.message = "Branch location saved";
        return array("branches");
    }

    /** How long ago a "yyyy-MM-dd HH:mm:ss" time was, in its largest whole unit. */
    private static String ago(String time) {
        Duration since = Duration.between(LocalDateTime.parse(time, TIME), LocalDateTime.now());
        if (since.toDays() > 0) return since.toDays() + (since.toDays() == 1 ? " day ago" : " days ago");
        if (since.toHours() > 0) return since.toHours() + (since.toHours() == 1 ? " hour ago" : " hours ago");
        return Math.max(1, since.toMinutes()) + " min ago";
    }

    /** The product's size guides: {name, description}. */
    private JsonElement sizeGuides(Call call) throws Fail {
        JsonArray guides = new JsonArray();
        list(product(call.match.group(1)), "size_guides").forEach(g -> guides.add(pick(g, "name", "description")));
        return guides;
    }

    /** Records who to tell when an unavailable product is back, with the fields its availability_notify requires. */
    private JsonElement notifyMe(Call call) throws Fail {
        JsonObject p = product(call.match.group(1));
        if (p.get("quantity").getAsInt() > 0) throw new Fail(409, "already_available", "This product is available now");
        JsonObject notify = p.has("availability_notify") ? p.getAsJsonObject("availability_notify") : new JsonObject();
        if (flag(notify, "email_is_required")) valid(call.body, "email", EMAIL);
        if (flag(notify, "mobile_is_required")) valid(call.body, "mobile", "\\d{9}");
        array("notify_requests").add(obj("product_id", p.get("id"), "email", field(call.body, "email"), "mobile", field(call.body, "mobile"),
            "country_code", field(call.body, "country_code"), "country_key", field(call.body, "country_key"),
            "customer_id", call.customer == null ? null : call.customer.get("id")));
        call.message = "We will let you know when it is back";
        return JsonNull.INSTANCE;
    }

    /** The customer's wish list, the last added first. */
    private JsonElement favorites(Call call) throws Fail {
        JsonObject customer = signedIn(call);
        List<JsonObject> entries = objects("favorites");
        Collections.reverse(entries);
        JsonArray favorites = new JsonArray();
        for (JsonObject entry : entries) {
            if (!entry.get("customer_id").equals(customer.get("id"))) continue;
            JsonObject p = find("products", "id", entry.get("product_id").getAsInt());
            favorites.add(obj("id", p.get("id"), "status", true, "product", cell(call, p)));
        }
        return absolute(call, favorites);
    }

    /** Adds a product to (or removes it from) the customer's wish list. */
    private JsonElement favorite(Call call, boolean add) throws Fail {
        if (call.customer == null) throw new Fail(401, "unauthenticated", "Please log in first");
        JsonObject p = product(call.match.group(1));
        JsonObject entry = obj("customer_id", call.customer.get("id"), "product_id", p.get("id"));
        JsonArray favorites = array("favorites");
        if (!add) {
            if (!favorites.remove(entry)) throw new Fail(404, "not_found", "This product is not in your wish list");
            call.message = "Removed from your wish list";
            return JsonNull.INSTANCE;
        }
        if (!favorites.contains(entry)) favorites.add(entry);
        call.message = "Added to your wish list";
        return absolute(call, obj("id", p.get("id"), "status", true, "product", cell(call, p)));
    }

    /** Adds a quantity of a product, with its chosen options, to the call's open cart, or to a new cart when that is not the caller's. */
    private JsonElement addToCart(Call call) throws Fail {
        JsonObject p = product(text(call.body, "product_id"));
        Integer quantity = number(text(call.body, "quantity"));
        if (quantity == null || quantity < 1) throw new Fail(400, "validation", "The quantity must be at least 1");
        JsonArray options = chosen(p, call.body.get("options"));
        JsonElement owner = call.customer == null ? JsonNull.INSTANCE : call.customer.get("id");
        JsonObject cart = null;
        for (JsonObject c : objects("carts")) {
            if (c.get("id").getAsString().equals(call.match.group(1)) && c.get("open").getAsBoolean() && c.get("customer_id").equals(owner)) cart = c;
        }
        JsonObject sku = sku(p, options);
        if (held(cart, p, sku) + quantity > stock(p, sku)) throw outOfStock();
        cart = addLine(cart, owner, p, options, quantity);
        call.message = "Added to cart";
        return cart(call, cart);
    }

    /** Adds [quantity] of [p] with [options] to [cart] (a new open cart of [owner] when null), on its line for them or a new one; answers the cart. */
    private JsonObject addLine(JsonObject cart, JsonElement owner, JsonObject p, JsonArray options, int quantity) {
        if (cart == null) array("carts").add(cart = obj("id", nextId(objects("carts")), "customer_id", owner, "open", true, "items", new JsonArray()));
        JsonObject line = list(cart, "items").stream().filter(l -> l.get("product_id").equals(p.get("id")) && l.get("options").equals(options)).findFirst().orElse(null);
        if (line == null) {
            List<JsonObject> lines = new ArrayList<>();
            objects("carts").forEach(c -> lines.addAll(list(c, "items")));
            cart.getAsJsonArray("items").add(line = obj("id", nextId(lines), "product_id", p.get("id"), "quantity", 0, "options", options.deepCopy(),
                "notes", "", "uploaded_files", new JsonArray()));
        }
        line.addProperty("quantity", line.get("quantity").getAsInt() + quantity);
        return cart;
    }

    /**
     * The Cart shape of a stored cart ({id, customer_id, open, items, coupon: code|null}), or of none (null): the empty cart, id 0.
     * Lines: {id, product_id, quantity, options, notes, uploaded_files:[{id, url}]}.
     */
    private JsonElement cart(Call call, JsonObject cart) {
        JsonArray items = new JsonArray();
        for (JsonObject item : cart == null ? List.<JsonObject>of() : list(cart, "items")) {
            JsonObject product = find("products", "id", item.get("product_id").getAsInt());
            JsonArray chosen = item.getAsJsonArray("options");
            BigDecimal price = unitPrice(product, chosen), sum = price.multiply(item.get("quantity").getAsBigDecimal());
            JsonObject features = product.has("features") && product.get("features").isJsonObject() ? product.getAsJsonObject("features") : new JsonObject();
            items.add(obj("id", item.get("id"), "product_id", product.get("id"), "name", product.get("name"),
                "url", call.origin + "/products/" + product.get("id"), "image", product.get("image"), "type", "product",
                "quantity", item.get("quantity"), "notes", Objects.toString(text(item, "notes"), ""), "price", price(price),
                "regular_price", price(product.get("regular_price").getAsBigDecimal()), "sale_price", price(salePrice(product)),
                "has_special_price", product.get("has_special_price"), "hide_quantity", false, "max_items_per_user", 0,
                "weight_label", null, "active_advance", false, "features", obj("upload_file", flag(features, "upload_file"), "note", true),
                "discount_details", obj("item_total_price", price(sum), "special_price", null, "is_free", false, "has_free_items", false, "name", null),
                "uploaded_files", item.has("uploaded_files") ? item.get("uploaded_files") : new JsonArray(), "options", options(product),
                "skus", skus(product), "selected_options", selected(product, chosen)));
        }
        Sums sums = sums(cart);
        JsonObject coupon = coupon(cart);
        return absolute(call, obj("id", cart == null ? 0 : cart.get("id"), "items", items, "require_shipping", sums.shipping(),
            "cart_total", price(sums.total()),
            "coupon", coupon == null ? null : obj("name", coupon.get("code"), "type", coupon.get("type"),
                "value", "fixed".equals(text(coupon, "type")) ? converted(coupon.get("value").getAsBigDecimal()) : coupon.get("value")),
            "free_shipping", freeShipping(sums.total())));
    }

    /** A cart's sums: Σ line totals, the coupon's discount (at most that), what is left, and whether a line's product is shipped. */
    private record Sums(BigDecimal subtotal, BigDecimal discount, BigDecimal total, boolean shipping) {
    }

    private Sums sums(JsonObject cart) {
        BigDecimal subtotal = BigDecimal.ZERO, discount = BigDecimal.ZERO;
        boolean shipping = false;
        for (JsonObject item : cart == null ? List.<JsonObject>of() : list(cart, "items")) {
            JsonObject p = find("products", "id", item.get("product_id").getAsInt());
            subtotal = subtotal.add(unitPrice(p, item.getAsJsonArray("options")).multiply(item.get("quantity").getAsBigDecimal()));
            shipping |= !p.has("requires_shipping") || p.get("requires_shipping").isJsonNull() || p.get("requires_shipping").getAsBoolean();
        }
        JsonObject coupon = coupon(cart);
        if (coupon != null) {
            BigDecimal value = coupon.get("value").getAsBigDecimal();
            discount = money(("percentage".equals(text(coupon, "type")) ? subtotal.multiply(value).divide(BigDecimal.valueOf(100)) : value).min(subtotal));
        }
        return new Sums(subtotal, discount, money(subtotal.subtract(discount)), shipping);
    }

    /** Rounded to cents, without trailing zeros (nor an exponent). */
    private static BigDecimal money(BigDecimal amount) {
        return new BigDecimal(amount.setScale(2, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString());
    }

    /** The seed coupon applied to the cart, or null. */
    private JsonObject coupon(JsonObject cart) {
        String code = cart == null ? null : text(cart, "coupon");
        return code == null ? null : objects("coupons").stream().filter(c -> code.equals(text(c, "code"))).findFirst().orElse(null);
    }

    /** The store's settings (store in the seed); none when absent. */
    private JsonObject store() {
        return state.has("store") && state.get("store").isJsonObject() ? state.getAsJsonObject("store") : new JsonObject();
    }

    /** The store's free-shipping threshold, or null when it has none. */
    private BigDecimal threshold() {
        JsonElement threshold = store().get("free_shipping_threshold");
        return threshold == null || threshold.isJsonNull() ? null : threshold.getAsBigDecimal();
    }

    /** The free-shipping bar for a cart total: null without a threshold. */
    private JsonObject freeShipping(BigDecimal total) {
        BigDecimal threshold = threshold();
        return threshold == null ? null : obj("remaining_to_free_shipping", price(money(threshold.subtract(total).max(BigDecimal.ZERO))),
            "has_free_shipping", total.compareTo(threshold) >= 0);
    }

    /**
     * The cart: the caller's open one of that id; a guest's open one asked for with a token is claimed. Else (0, unknown, closed,
     * someone else's) the empty cart, nothing made; but a customer's 0 is their open cart, if any.
     */
    private JsonElement getCart(Call call) {
        String id = call.match.group(1);
        JsonElement owner = call.customer == null ? JsonNull.INSTANCE : call.customer.get("id");
        JsonObject cart = objects("carts").stream().filter(c -> c.get("id").getAsString().equals(id) && c.get("open").getAsBoolean())
            .findFirst().orElse(null);
        if (cart != null && call.customer != null && cart.get("customer_id").isJsonNull()) {
            claim(cart, call.customer);
        } else if (cart != null && !cart.get("customer_id").equals(owner)) {
            cart = null;
        }
        if (cart == null && call.customer != null && Objects.equals(number(id), 0)) {
            cart = objects("carts").stream().filter(c -> c.get("open").getAsBoolean() && c.get("customer_id").equals(owner))
                .max(Comparator.comparing(c -> c.get("id").getAsInt())).orElse(null);
        }
        return cart(call, cart);
    }

    /** Gives a guest cart to the customer, moving the lines of their other open carts into it (same product and options: one line) and closing those. */
    private void claim(JsonObject cart, JsonObject customer) {
        cart.add("customer_id", customer.get("id"));
        for (JsonObject other : objects("carts")) {
            if (other == cart || !other.get("open").getAsBoolean() || !other.get("customer_id").equals(customer.get("id"))) continue;
            for (JsonObject l : list(other, "items")) {
                JsonObject same = list(cart, "items").stream()
                    .filter(m -> m.get("product_id").equals(l.get("product_id")) && m.get("options").equals(l.get("options"))).findFirst().orElse(null);
                if (same == null) {
                    cart.getAsJsonArray("items").add(l);
                    continue;
                }
                same.addProperty("quantity", same.get("quantity").getAsInt() + l.get("quantity").getAsInt());
                if (Objects.toString(text(same, "notes"), "").isEmpty() && text(l, "notes") != null) same.add("notes", l.get("notes"));
                if (l.has("uploaded_files")) {
                    if (!same.has("uploaded_files")) same.add("uploaded_files", new JsonArray());
                    same.getAsJsonArray("uploaded_files").addAll(l.getAsJsonArray("uploaded_files"));
                }
            }
            if (text(cart, "coupon") == null && text(other, "coupon") != null) cart.add("coupon", other.get("coupon"));
            other.add("items", new JsonArray());
            other.add("coupon", JsonNull.INSTANCE);
            other.addProperty("open", false);
        }
    }

    /** The caller's open cart the path names (a customer's, or a guest's without a token): else 404. */
    private JsonObject ownCart(Call call) throws Fail {
        JsonElement owner = call.customer == null ? JsonNull.INSTANCE : call.customer.get("id");
        return objects("carts").stream().filter(c -> c.get("id").getAsString().equals(call.match.group(1)) && c.get("open").getAsBoolean()
                && c.get("customer_id").equals(owner))
            .findFirst().orElseThrow(() -> new Fail(404, "not_found", "This cart is not found"));
    }

    /** The cart's line the path names: else 404. */
    private static JsonObject line(JsonObject cart, String id) throws Fail {
        return list(cart, "items").stream().filter(l -> l.get("id").getAsString().equals(id)).findFirst()
            .orElseThrow(() -> new Fail(404, "not_found", "This item is not in your cart"));
    }

    /** Changes a line's quantity, notes or options (each only when sent), checked as adding checks them. */
    private JsonElement updateItem(Call call) throws Fail {
        JsonObject cart = ownCart(call), line = line(cart, call.match.group(2));
        JsonObject p = find("products", "id", line.get("product_id").getAsInt());
        JsonElement sentQuantity = call.body.get("quantity"), sentNotes = call.body.get("notes"), sentOptions = call.body.get("options");
        int had = line.get("quantity").getAsInt(), quantity = had;
        if (sentQuantity != null && !sentQuantity.isJsonNull()) {
            Integer number = number(text(call.body, "quantity"));
            if (number == null || number < 1) throw new Fail(400, "validation", "The quantity must be at least 1");
            quantity = number;
        }
        JsonArray options = line.getAsJsonArray("options");
        if (sentOptions != null && !sentOptions.isJsonNull()) options = chosen(p, sentOptions);
        String notes = null;
        if (sentNotes != null && !sentNotes.isJsonNull()) {
            notes = text(call.body, "notes");
            if (notes == null) throw new Fail(400, "validation", "The notes are not valid");
            if (notes.codePointCount(0, notes.length()) > 500) throw new Fail(400, "validation", "The notes must be at most 500 characters");
        }
        if (quantity != had || !options.equals(line.get("options"))) {
            JsonObject sku = sku(p, options);
            int others = held(cart, p, sku) - (Objects.equals(sku(p, line.getAsJsonArray("options")), sku) ? had : 0);
            if (others + quantity > stock(p, sku)) throw outOfStock();
        }
        line.addProperty("quantity", quantity);
        line.add("options", options);
        if (notes != null) line.addProperty("notes", notes);
        call.message = "Cart updated";
        return cart(call, cart);
    }

    private JsonElement removeItem(Call call) throws Fail {
        JsonObject cart = ownCart(call), line = line(cart, call.match.group(2));
        cart.getAsJsonArray("items").remove(line);
        call.message = "Removed from cart";
        return cart(call, cart);
    }

    /** Empties the cart and drops its coupon. */
    private JsonElement clearCart(Call call) throws Fail {
        JsonObject cart = ownCart(call);
        cart.add("items", new JsonArray());
        cart.add("coupon", JsonNull.INSTANCE);
        call.message = "Your cart is empty now";
        return cart(call, cart);
    }

    /** Applies a seed coupon by its code (any case): not expired, and the cart's subtotal at least its min_total. */
    private JsonElement applyCoupon(Call call) throws Fail {
        JsonObject cart = ownCart(call);
        String code = field(call.body, "code");
        if (code.isEmpty()) throw new Fail(400, "validation", "Enter a coupon code");
        if (cart.getAsJsonArray("items").size() == 0) throw new Fail(400, "empty_cart", "Your cart is empty");
        JsonObject coupon = objects("coupons").stream().filter(c -> code.equalsIgnoreCase(text(c, "code"))).findFirst()
            .orElseThrow(() -> new Fail(400, "invalid_coupon", "This coupon is not valid"));
        String expires = text(coupon, "expires_at");
        if (expires != null && expires.compareTo(now()) < 0) throw new Fail(400, "invalid_coupon", "This coupon has expired");
        BigDecimal min = coupon.has("min_total") && !coupon.get("min_total").isJsonNull() ? coupon.get("min_total").getAsBigDecimal() : BigDecimal.ZERO;
        if (sums(cart).subtotal().compareTo(min) < 0) {
            throw new Fail(400, "invalid_coupon", "This coupon needs a cart total of at least " + amount(min));
        }
        cart.add("coupon", coupon.get("code"));
        call.message = "Coupon applied";
        return cart(call, cart);
    }

    private JsonElement removeCoupon(Call call) throws Fail {
        JsonObject cart = ownCart(call);
        cart.add("coupon", JsonNull.INSTANCE);
        call.message = "Coupon removed";
        return cart(call, cart);
    }

    /** Adds an image (checked as uploads checks it) to a line whose product takes files (features.upload_file). */
    private JsonElement addItemFile(Call call) throws Fail {
        JsonObject cart = ownCart(call), line = line(cart, call.match.group(2));
        JsonObject p = find("products", "id", line.get("product_id").getAsInt());
        if (!p.has("features") || !p.get("features").isJsonObject() || !flag(p.getAsJsonObject("features"), "upload_file")) {
            throw new Fail(400, "validation", "This product does not take files");
        }
        JsonObject record = keep(call.files.get("file"), "cart_id", cart.get("id"), "item_id", line.get("id"));
        if (!line.has("uploaded_files")) line.add("uploaded_files", new JsonArray());
        line.getAsJsonArray("uploaded_files").add(obj("id", record.get("id"), "url", "/uploads/" + text(record, "name")));
        call.message = "File uploaded";
        return cart(call, cart);
    }

    /** The body's options checked against the product's, in the product's order, empty ones left out: [{id, value as sent}]. */
    private static JsonArray chosen(JsonObject p, JsonElement given) throws Fail {
        Map<Long, JsonElement> values = new HashMap<>();
        if (given != null && !given.isJsonNull()) {
            if (!given.isJsonArray()) throw new Fail(400, "validation", "The options are not valid");
            for (JsonElement e : given.getAsJsonArray()) {
                Long id = e.isJsonObject() ? idOf(e.getAsJsonObject().get("id")) : null;
                if (id == null || option(p, id) == null) throw new Fail(400, "invalid_option", "This option is not valid");
                values.put(id, e.getAsJsonObject().get("value"));
            }
        }
        JsonArray chosen = new JsonArray();
        for (JsonObject option : list(p, "options")) {
            JsonElement value = values.get(option.get("id").getAsLong());
            String type = text(option, "type"), name = text(option, "name");
            if (value == null || value.isJsonNull() || value.isJsonArray() && value.getAsJsonArray().size() == 0
                || value.isJsonPrimitive() && value.getAsString().isBlank()) {
                if (flag(option, "required")) throw new Fail(400, "options_required", "Please choose " + name);
                continue;
            }
            if (values(option, value) == null || !type.equals("checkbox") && !value.isJsonPrimitive()
                || type.equals("image") && !value.getAsJsonPrimitive().isString()) {
                throw new Fail(400, "invalid_option", "The value of " + name + " is not valid");
            }
            chosen.add(obj("id", option.get("id"), "value", value));
        }
        return chosen;
    }

    /** The option's values a radio's value id or a checkbox's id array names (none for other types); null if one is not the option's. */
    private static List<JsonObject> values(JsonObject option, JsonElement value) {
        String type = text(option, "type");
        List<JsonObject> found = new ArrayList<>();
        if (!type.equals("radio") && !type.equals("checkbox")) return found;
        JsonArray ids = new JsonArray();
        if (type.equals("radio")) ids.add(value);
        else if (value.isJsonArray()) ids = value.getAsJsonArray();
        else return null;
        for (JsonElement e : ids) {
            Long id = idOf(e);
            JsonObject v = list(option, "values").stream().filter(o -> id != null && o.get("id").getAsLong() == id).findFirst().orElse(null);
            if (v == null) return null;
            found.add(v);
        }
        return found;
    }

    /** An id sent as 32, 32.0 or "32"; null if it is none. */
    private static Long idOf(JsonElement value) {
        try {
            return value != null && value.isJsonPrimitive() ? new BigDecimal(value.getAsString()).longValueExact() : null;
        } catch (ArithmeticException | NumberFormatException e) {
            return null;
        }
    }

    private static JsonObject option(JsonObject p, long id) {
        return list(p, "options").stream().filter(o -> o.get("id").getAsLong() == id).findFirst().orElse(null);
    }

    /** The radio and checkbox values of the chosen options. */
    private static List<JsonObject> picked(JsonObject p, JsonArray chosen) {
        List<JsonObject> picked = new ArrayList<>();
        for (JsonElement c : chosen) picked.addAll(values(option(p, c.getAsJsonObject().get("id").getAsLong()), c.getAsJsonObject().get("value")));
        return picked;
    }

    /** The sale price plus the chosen values' prices. */
    private static BigDecimal unitPrice(JsonObject p, JsonArray chosen) {
        BigDecimal price = salePrice(p);
        for (JsonObject v : picked(p, chosen)) price = price.add(v.get("price").getAsBigDecimal());
        return price;
    }

    /** The chosen options as {id, value, optionName, valueName}: the value's name(s), or the text or URL sent. */
    private static JsonArray selected(JsonObject p, JsonArray chosen) {
        JsonArray selected = new JsonArray();
        for (JsonElement e : chosen) {
            JsonObject c = e.getAsJsonObject(), option = option(p, c.get("id").getAsLong());
            List<String> names = new ArrayList<>();
            values(option, c.get("value")).forEach(v -> names.add(text(v, "name")));
            selected.add(obj("id", c.get("id"), "value", c.get("value"), "optionName", option.get("name"),
                "valueName", names.isEmpty() ? c.get("value").getAsString() : String.join(", ", names)));
        }
        return selected;
    }

    /** The product's sku whose related option values are all chosen, or null. */
    private static JsonObject sku(JsonObject p, JsonArray chosen) {
        Set<Long> ids = new HashSet<>();
        picked(p, chosen).forEach(v -> ids.add(v.get("id").getAsLong()));
        for (JsonObject sku : list(p, "skus")) {
            boolean all = true;
            for (JsonElement id : sku.getAsJsonArray("related_options")) all &= ids.contains(id.getAsLong());
            if (all) return sku;
        }
        return null;
    }

    /** The stock of the sku, or of the product without one. */
    private static int stock(JsonObject p, JsonObject sku) {
        return (sku == null ? p : sku).get(sku == null ? "quantity" : "stock_quantity").getAsInt();
    }

    /** The units of that stock (the product's, or its sku's) the cart's lines hold. */
    private static int held(JsonObject cart, JsonObject p, JsonObject sku) {
        int held = 0;
        for (JsonObject l : cart == null ? List.<JsonObject>of() : list(cart, "items")) {
            if (l.get("product_id").equals(p.get("id")) && Objects.equals(sku(p, l.getAsJsonArray("options")), sku)) held += l.get("quantity").getAsInt();
        }
        return held;
    }

    private static Fail outOfStock() {
        return new Fail(409, "out_of_stock", "This quantity is not available in stock");
    }

    /** The product's options, each value's price as a Price. */
    private JsonArray options(JsonObject p) {
        JsonArray options = new JsonArray();
        for (JsonObject o : list(p, "options")) {
            JsonArray values = new JsonArray();
            list(o, "values").forEach(v -> values.add(obj("id", v.get("id"), "name", v.get("name"), "price", price(v.get("price").getAsBigDecimal()))));
            options.add(put(pick(o, "id", "name", "type", "required", "has_condition"), "values", values));
        }
        return options;
    }

    private static JsonElement skus(JsonObject p) {
        return p.has("skus") ? p.get("skus") : new JsonArray();
    }

    /** Hands the customer's open cart (a guest's is claimed) to the checkout page; it stays open until paid there. */
    private JsonElement checkout(Call call) throws Fail {
        JsonObject customer = signedIn(call);
        JsonObject cart = objects("carts").stream().filter(c -> c.get("id").getAsString().equals(call.match.group(1)) && c.get("open").getAsBoolean()
                && (c.get("customer_id").isJsonNull() || c.get("customer_id").equals(customer.get("id"))))
            .findFirst().orElseThrow(() -> new Fail(404, "not_found", "This cart is not found"));
        if (cart.getAsJsonArray("items").size() == 0) throw new Fail(400, "empty_cart", "Your cart is empty");
        for (JsonObject line : list(cart, "items")) {
            JsonObject p = find("products", "id", line.get("product_id").getAsInt()), sku = sku(p, line.getAsJsonArray("options"));
            if (held(cart, p, sku) > stock(p, sku)) throw outOfStock();
        }
        cart.add("customer_id", customer.get("id"));
        String session = "c" + UUID.randomUUID().toString().replace("-", "");
        array("checkout_sessions").add(obj("id", session, "cart_id", cart.get("id"), "customer_id", customer.get("id"), "used", false,
            "order_id", null, "created_at", now()));
        call.message = "Continue to payment";
        return obj("checkout_url", call.origin + "/web/checkout/" + session, "cart_id", cart.get("id"));
    }

    /** The checkout session of the path, or null. */
    private JsonObject session(Call call) {
        String id = call.match.group(1);
        return objects("checkout_sessions").stream().filter(s -> id.equals(text(s, "id"))).findFirst().orElse(null);
    }

    /** A checkout page's 404: the message on the page and in user-web-view-alerts. */
    private static JsonElement noCheckout(Call call) {
        call.status = 404;
        String message = "This checkout is not found";
        return page(call, "Checkout", "<p class=\"error\">" + escape(message) + "</p>", "user-web-view-alerts", details("message", message));
    }

    /**
     * The checkout page of an unused session: the cart's lines and totals and the form (address, map, shipping company, payment);
     * on POST the order is placed (then the thank-you page), or the form comes back with the error, also in user-web-view-alerts.
     */
    private JsonElement checkoutPage(Call call, boolean post) {
        JsonObject session = session(call);
        JsonObject cart = session == null || flag(session, "used") ? null : objects("carts").stream()
            .filter(c -> c.get("id").equals(session.get("cart_id")) && c.get("open").getAsBoolean() && c.get("customer_id").equals(session.get("customer_id")))
            .findFirst().orElse(null);
        if (cart == null) return noCheckout(call);
        String error = null;
        if (post) {
            try {
                return thanks(call, placeOrder(call, session, cart));
            } catch (Fail fail) {
                error = fail.getMessage();
            }
        }
        return page(call, "Checkout", checkoutForm(call, cart, post ? call.body : new JsonObject(), error),
            error == null ? null : "user-web-view-alerts", details("message", error));
    }

    /** The thank-you page of a placed order's session. */
    private JsonElement checkoutDone(Call call) {
        JsonObject session = session(call);
        JsonObject order = session == null || !flag(session, "used") || session.get("order_id").isJsonNull() ? null
            : find("orders", "id", session.get("order_id").getAsInt());
        return order == null ? noCheckout(call) : thanks(call, order);
    }

    /** A store page's content in a minimal document titled with its name; an unknown page: a 404 page. */
    private JsonElement contentPage(Call call) {
        Integer id = number(call.match.group(1));
        JsonObject page = id == null ? null : find("pages", "id", id);
        if (page == null) {
            call.status = 404;
            return page(call, "Not found", "<p class=\"error\">This page is not found</p>");
        }
        return page(call, text(page, "name"), Objects.toString(text(page, "content"), ""));
    }

    private static JsonElement thanks(Call call, JsonObject order) {
        String message = "Your order " + order.get("reference_id").getAsString() + " was placed";
        return page(call, "Thank you", "<p>" + escape(message) + "</p>", "mobile::checkout.completed",
            obj("details", obj("order_id", order.get("id"), "reference_id", order.get("reference_id"), "message", message)));
    }

    /** The checkout page's body: the lines and totals, then the form holding the values posted. */
    private String checkoutForm(Call call, JsonObject cart, JsonObject values, String error) {
        Sums sums = sums(cart);
        StringBuilder html = new StringBuilder(error == null ? "" : "<p class=\"error\">" + escape(error) + "</p>\n");
        html.append("<table class=\"lines\">\n<tr><th>Product</th><th>Quantity</th><th>Total</th></tr>\n");
        for (JsonObject item : list(cart, "items")) {
            JsonObject p = find("products", "id", item.get("product_id").getAsInt());
            JsonArray chosen = item.getAsJsonArray("options");
            List<String> options = new ArrayList<>();
            selected(p, chosen).forEach(o -> options.add(text(o.getAsJsonObject(), "optionName") + ": " + text(o.getAsJsonObject(), "valueName")));
            html.append("<tr><td>").append(escape(text(p, "name"))).append(options.isEmpty() ? "" : "<br><small>" + escape(String.join(", ", options)) + "</small>")
                .append("</td><td>").append(item.get("quantity").getAsInt()).append("</td><td>")
                .append(amount(unitPrice(p, chosen).multiply(item.get("quantity").getAsBigDecimal()))).append("</td></tr>\n");
        }
        html.append("</table>\n<p>Subtotal: <span id=\"sub-total\">").append(amount(sums.subtotal())).append("</span></p>\n");
        JsonObject coupon = coupon(cart);
        if (coupon != null) html.append("<p>Coupon ").append(escape(text(coupon, "code"))).append(": <span id=\"discount\">-")
            .append(amount(sums.discount())).append("</span></p>\n");
        html.append("<p>Total: <span id=\"cart-total\">").append(amount(sums.total())).append("</span></p>\n");
        BigDecimal threshold = threshold();
        if (sums.shipping() && threshold != null) html.append("<p>").append(sums.total().compareTo(threshold) >= 0 ? "Free shipping"
            : "Add " + amount(money(threshold.subtract(sums.total()))) + " more for free shipping").append("</p>\n");
        html.append("<p><small>Tax ").append(store().has("tax_percent") ? store().get("tax_percent").getAsString() : "0")
            .append("% is added; cash on delivery costs ").append(amount(codFee())).append(".</small></p>\n");
        String required = sums.shipping() ? " required" : "";
        html.append("<form method=\"post\" action=\"").append(escape(call.uri.getRawPath())).append("\" enctype=\"multipart/form-data\">\n");
        html.append("<p><label>City <input type=\"text\" name=\"city\" value=\"").append(escape(field(values, "city"))).append("\"")
            .append(required).append("></label></p>\n");
        html.append("<p><label>Street <input type=\"text\" name=\"street\" value=\"").append(escape(field(values, "street"))).append("\"")
            .append(required).append("></label></p>\n");
        BigDecimal lat = decimal(field(values, "lat")), lng = decimal(field(values, "lng"));
        html.append("<input type=\"hidden\" id=\"lat\" name=\"lat\" value=\"").append(lat == null ? "" : lat.toPlainString()).append("\">\n");
        html.append("<input type=\"hidden\" id=\"lng\" name=\"lng\" value=\"").append(lng == null ? "" : lng.toPlainString()).append("\">\n");
        html.append("<p><button type=\"button\" id=\"pick-on-map\" onclick=\"pickOnMap()\">Pick on map</button> <span id=\"location\">")
            .append(lat == null || lng == null ? "" : lat.toPlainString() + ", " + lng.toPlainString()).append("</span></p>\n");
        html.append("<p><label>Shipping company <select name=\"shipping_company_id\">\n<option value=\"\">Choose a company</option>\n");
        for (JsonObject company : objects("shipping_companies")) {
            String id = company.get("id").getAsString();
            html.append("<option value=\"").append(escape(id)).append("\"").append(id.equals(field(values, "shipping_company_id")) ? " selected" : "")
                .append(">").append(escape(text(company, "name"))).append(" (").append(amount(company.get("price").getAsBigDecimal())).append(")</option>\n");
        }
        html.append("</select></label></p>\n");
        String payment = values.has("payment") ? field(values, "payment") : "cod";
        html.append("<fieldset><legend>Payment</legend>\n<p><label><input type=\"radio\" name=\"payment\" value=\"cod\"")
            .append(payment.equals("cod") ? " checked" : "").append("> Cash on delivery</label></p>\n")
            .append("<p><label><input type=\"radio\" name=\"payment\" value=\"bank_transfer\"").append(payment.equals("bank_transfer") ? " checked" : "")
            .append("> Bank transfer</label></p>\n")
            .append("<p><label>Transfer receipt <input type=\"file\" name=\"receipt\" accept=\"image/*\"></label></p>\n</fieldset>\n");
        html.append("<p><button type=\"submit\">Place order</button></p>\n</form>\n");
        JsonObject request = obj("details", obj("lat", lat == null ? new BigDecimal("24.7136") : lat, "lng", lng == null ? new BigDecimal("46.6753") : lng,
            "serviceKey", "", "isSupportLocationPlaces", false));
        html.append("<script>\n")
            .append("window.Elmerio = {event: {createAndDispatch: function(name, detail){ document.dispatchEvent(new CustomEvent(name, {detail: detail})); }}};\n")
            .append("document.addEventListener('mobile::checkout.location-resolved', function (e) {\n")
            .append("  var d = e.detail;\n")
            .append("  if (typeof d === 'string') { try { d = JSON.parse(d); } catch (x) { d = null; } }\n")
            .append("  if (d && d.details) d = d.details;\n")
            .append("  if (!d || d.lat === undefined || d.lng === undefined) return;\n")
            .append("  document.getElementById('lat').value = d.lat;\n")
            .append("  document.getElementById('lng').value = d.lng;\n")
            .append("  document.getElementById('location').textContent = d.lat + ', ' + d.lng;\n")
            .append("});\n")
            .append("function pickOnMap() {\n  ").append(fire("mobile::checkout.location-request", request)).append("}\n")
            .append("</script>");
        return html.toString();
    }

    /** A stored amount as a page or message shows it in the request's currency, e.g. 302.4 SAR. */
    private String amount(BigDecimal amount) {
        return money(converted(amount)).toPlainString() + " " + currency.code();
    }

    /** A number sent as text, or null. */
    private static BigDecimal decimal(String text) {
        try {
            return text.matches("-?\\d{1,3}(\\.\\d{1,12})?") ? new BigDecimal(text) : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private BigDecimal codFee() {
        JsonElement fee = store().get("cod_fee");
        return fee == null || fee.isJsonNull() ? BigDecimal.ZERO : fee.getAsBigDecimal();
    }

    /**
     * Places the order of a session's cart from the checkout form: city and street (when a line is shipped), shipping_company_id,
     * payment cod|bank_transfer (a receipt image for bank_transfer), lat and lng. Closes the cart and the session.
     */
    private JsonObject placeOrder(Call call, JsonObject session, JsonObject cart) throws Fail {
        Sums sums = sums(cart);
        if (cart.getAsJsonArray("items").size() == 0) throw new Fail(400, "empty_cart", "Your cart is empty");
        String city = field(call.body, "city"), street = field(call.body, "street"), companyId = field(call.body, "shipping_company_id");
        if (sums.shipping() && city.isEmpty()) throw new Fail(400, "validation", "Enter your city");
        if (sums.shipping() && street.isEmpty()) throw new Fail(400, "validation", "Enter your street");
        if (sums.shipping() && companyId.isEmpty()) throw new Fail(400, "validation", "Choose a shipping company");
        JsonObject company = number(companyId) == null ? null : find("shipping_companies", "id", number(companyId));
        if (!companyId.isEmpty() && company == null) throw new Fail(400, "validation", "This shipping company is not available");
        String payment = field(call.body, "payment");
        if (!payment.equals("cod") && !payment.equals("bank_transfer")) throw new Fail(400, "validation", "Choose cash on delivery or bank transfer");
        Upload receipt = payment.equals("bank_transfer") ? call.files.get("receipt") : null;
        if (payment.equals("bank_transfer") && (receipt == null || receipt.bytes().length == 0)) {
            throw new Fail(400, "validation", "Attach the receipt of your bank transfer");
        }
        if (receipt != null) imageType(receipt, "The receipt must be a PNG, JPEG or WebP image of at most 5 MB");
        for (JsonObject line : list(cart, "items")) {
            JsonObject p = find("products", "id", line.get("product_id").getAsInt()), sku = sku(p, line.getAsJsonArray("options"));
            if (held(cart, p, sku) > stock(p, sku)) throw outOfStock();
        }
        BigDecimal threshold = threshold(), hundred = BigDecimal.valueOf(100);
        boolean free = threshold != null && sums.total().compareTo(threshold) >= 0;
        BigDecimal shipping = sums.shipping() && company != null && !free ? company.get("price").getAsBigDecimal() : BigDecimal.ZERO;
        BigDecimal cod = payment.equals("cod") ? codFee() : BigDecimal.ZERO;
        BigDecimal percent = store().has("tax_percent") && !store().get("tax_percent").isJsonNull() ? store().get("tax_percent").getAsBigDecimal() : BigDecimal.ZERO;
        BigDecimal tax = money(sums.total().multiply(percent).divide(hundred));
        BigDecimal total = money(sums.total().add(shipping).add(cod).add(tax));
        JsonArray items = new JsonArray();
        for (JsonObject line : list(cart, "items")) {
            JsonObject p = find("products", "id", line.get("product_id").getAsInt());
            JsonArray chosen = line.getAsJsonArray("options");
            int quantity = line.get("quantity").getAsInt();
            items.add(obj("product_id", p.get("id"), "name", p.get("name"), "quantity", quantity, "price", unitPrice(p, chosen), "options", chosen.deepCopy(),
                "notes", Objects.toString(text(line, "notes"), ""), "uploaded_files", line.has("uploaded_files") ? line.get("uploaded_files").deepCopy() : new JsonArray()));
            JsonObject sku = sku(p, chosen);
            if (sku != null) sku.addProperty("stock_quantity", sku.get("stock_quantity").getAsInt() - quantity);
            p.addProperty("quantity", Math.max(0, p.get("quantity").getAsInt() - quantity));
            p.addProperty("sold_quantity", p.get("sold_quantity").getAsInt() + quantity);
        }
        String receiptUrl = receipt == null ? null : "/uploads/" + text(keep(receipt, "order_receipt", true), "name");
        JsonObject customer = find("customers", "id", session.get("customer_id").getAsInt());
        int id = nextId(objects("orders"));
        JsonObject coupon = coupon(cart);
        JsonObject order = obj("id", id, "reference_id", 100000 + id, "customer_id", session.get("customer_id"), "status", "under_review",
            "payment", payment, "items", items, "sub_total", sums.subtotal(), "coupon", coupon == null ? null : coupon.get("code"),
            "discount", sums.discount(), "shipping_company_id", company == null ? null : company.get("id"), "shipping_cost", shipping,
            "cash_on_delivery", cod, "tax_percent", percent, "tax", tax, "total", total,
            "city", city, "street", street, "lat", decimal(field(call.body, "lat")), "lng", decimal(field(call.body, "lng")), "receipt", receiptUrl,
            "cart_id", cart.get("id"), "mobile", customer == null ? null : customer.get("mobile"), "email", customer == null ? null : customer.get("email"),
            "created_at", now());
        array("orders").add(order);
        cart.addProperty("open", false);
        cart.addProperty("order_id", id);
        session.addProperty("used", true);
        session.addProperty("order_id", id);
        return order;
    }

    /** Places a cash-on-delivery order of one product from the quick-order panel; a customer's empty fields come from the profile. */
    private JsonElement quickOrder(Call call) throws Fail {
        JsonObject p = product(text(call.body, "product_id"));
        for (JsonObject option : list(p, "options")) {
            if (flag(option, "required")) throw new Fail(400, "options_required", "Please choose " + text(option, "name"));
        }
        Integer quantity = call.body.has("quantity") ? number(text(call.body, "quantity")) : Integer.valueOf(1);
        if (quantity == null || quantity < 1) throw new Fail(400, "validation", "The quantity must be at least 1");
        if (quantity > p.get("quantity").getAsInt()) throw outOfStock();
        JsonObject customer = call.customer, quick = state.getAsJsonObject("settings").getAsJsonObject("quick_checkout").getAsJsonObject("data");
        String mobile = field(call.body, "mobile"), email = field(call.body, "email");
        if (customer == null) {
            valid(call.body, "mobile", "\\d{9}");
            if (quick.get("email_required").getAsInt() == 1) valid(call.body, "email", EMAIL);
        } else {
            if (mobile.isEmpty()) mobile = text(customer, "mobile");
            if (email.isEmpty()) email = text(customer, "email");
        }
        int id = nextId(objects("orders"));
        BigDecimal price = salePrice(p);
        JsonArray items = new JsonArray();
        items.add(obj("product_id", p.get("id"), "name", p.get("name"), "quantity", quantity, "price", price));
        array("orders").add(obj("id", id, "reference_id", 100000 + id, "customer_id", customer == null ? null : customer.get("id"),
            "status", "under_review", "payment", "cod", "items", items, "total", price.multiply(BigDecimal.valueOf(quantity)),
            "mobile", mobile, "email", email, "created_at", now()));
        p.addProperty("quantity", p.get("quantity").getAsInt() - quantity);
        p.addProperty("sold_quantity", p.get("sold_quantity").getAsInt() + quantity);
        call.message = text(quick, "thanks_msg");
        return obj("order_id", id, "reference_id", 100000 + id);
    }

    /** The customer's orders (status all, or pending: those whose status is flagged pending), newest first, a page at a time. */
    private JsonElement orders(Call call) throws Fail {
        JsonElement customer = signedIn(call).get("id");
        String status = call.query.getOrDefault("status", "all");
        if (!status.equals("all") && !status.equals("pending")) throw new Fail(400, "validation", "The status is not valid");
        JsonArray all = new JsonArray();
        objects("orders").stream().filter(o -> customer.equals(o.get("customer_id")) && (status.equals("all") || flag(status(text(o, "status")), "pending")))
            .sorted(NEWEST).forEach(o -> {
                JsonArray items = new JsonArray();
                list(o, "items").forEach(i -> items.add(pick(i, "name", "quantity")));
                all.add(put(orderHead(o), "items", items));
            });
        return page(call, all, false);
    }

    /** The fields an Order and OrderDetails share. */
    private JsonObject orderHead(JsonObject o) {
        JsonObject status = status(text(o, "status"));
        return obj("id", o.get("id"), "reference_id", o.get("reference_id"), "date", obj("date", o.get("created_at")),
            "status", pick(status, "slug", "name", "color"), "total", price(figure(o, "total")), "can_cancel", flag(status, "can_cancel"));
    }

    /** The order's details: amounts (missing ones 0; a quick order's sub-total is its total) and lines with their options and amounts. */
    private JsonElement orderDetails(Call call) throws Fail {
        JsonObject o = order(call);
        BigDecimal percent = figure(o, "tax_percent"), hundred = BigDecimal.valueOf(100);
        JsonArray items = new JsonArray(), discounts = new JsonArray();
        int n = 0;
        for (JsonObject i : list(o, "items")) {
            JsonObject p = find("products", "id", i.get("product_id").getAsInt());
            BigDecimal total = money(figure(i, "price").multiply(i.get("quantity").getAsBigDecimal()));
            JsonArray options = new JsonArray();
            if (p != null) selected(p, chosenOf(i)).forEach(e -> options.add(obj("id", e.getAsJsonObject().get("id"), "name", e.getAsJsonObject().get("optionName"),
                "value", obj("name", e.getAsJsonObject().get("valueName")))));
            items.add(obj("id", ++n, "product_id", i.get("product_id"), "name", i.get("name"), "thumbnail", p == null ? null : p.get("image"),
                "quantity", i.get("quantity"), "options", options, "amounts", obj("price_without_tax", price(figure(i, "price")), "total_discount", price(BigDecimal.ZERO),
                    "tax", obj("percent", percent, "amount", price(money(total.multiply(percent).divide(hundred)))), "total", price(total))));
        }
        if (figure(o, "discount").signum() > 0) discounts.add(obj("name", o.get("coupon"), "discount", converted(figure(o, "discount"))));
        return absolute(call, put(orderHead(o), "currency", currency.code(), "items", items, "amounts", obj("cash_on_delivery", price(figure(o, "cash_on_delivery")),
            "shipping_cost", price(figure(o, "shipping_cost")), "discounts", discounts, "tax", obj("percent", percent, "amount", price(figure(o, "tax"))),
            "sub_total", price(figure(o, o.has("sub_total") ? "sub_total" : "total")), "total", price(figure(o, "total")), "total_weight", null)));
    }

    /** Cancels an order whose status can be canceled: its stock goes back. */
    private JsonElement cancelOrder(Call call) throws Fail {
        JsonObject o = order(call);
        if (!flag(status(text(o, "status")), "can_cancel")) throw new Fail(409, "cannot_cancel", "This order can no longer be canceled");
        for (JsonObject i : list(o, "items")) {
            JsonObject p = find("products", "id", i.get("product_id").getAsInt());
            if (p == null) continue;
            int quantity = i.get("quantity").getAsInt();
            JsonObject sku = sku(p, chosenOf(i));
            if (sku != null) sku.addProperty("stock_quantity", sku.get("stock_quantity").getAsInt() + quantity);
            p.addProperty("quantity", p.get("quantity").getAsInt() + quantity);
            p.addProperty("sold_quantity", Math.max(0, p.get("sold_quantity").getAsInt() - quantity));
        }
        setStatus(o, "canceled");
        call.message = "Your order was canceled";
        return obj("message", call.message);
    }

    /** Copies the order's lines, as much of each as is in stock, into the customer's open cart (made if none). */
    private JsonElement reorder(Call call) throws Fail {
        JsonObject o = order(call);
        if (!flag(state.getAsJsonObject("settings"), "can_re_order")) throw new Fail(403, "feature_disabled", "Ordering again is switched off");
        JsonObject cart = objects("carts").stream().filter(c -> c.get("open").getAsBoolean() && c.get("customer_id").equals(o.get("customer_id")))
            .max(Comparator.comparing(c -> c.get("id").getAsInt())).orElse(null);
        boolean added = false;
        for (JsonObject i : list(o, "items")) {
            JsonObject p = find("products", "id", i.get("product_id").getAsInt());
            JsonArray options = chosenOf(i);
            int quantity = p == null ? 0 : Math.min(i.get("quantity").getAsInt(), stock(p, sku(p, options)) - held(cart, p, sku(p, options)));
            if (quantity < 1) continue;
            cart = addLine(cart, o.get("customer_id"), p, options, quantity);
            added = true;
        }
        if (!added) throw outOfStock();
        call.message = "The order's products are in your cart";
        return obj("cart_id", cart.get("id"));
    }

    /** The customer's delivered orders with a part still to rate, newest first. */
    private JsonElement ratings(Call call) throws Fail {
        JsonElement customer = signedIn(call).get("id");
        JsonObject flags = state.getAsJsonObject("settings").getAsJsonObject("rating");
        JsonArray all = new JsonArray();
        objects("orders").stream().filter(o -> customer.equals(o.get("customer_id")) && "delivered".equals(text(o, "status")) && !(
                (!flag(flags, "testimonials_enabled") || ratingsOf(o).has("store")) && (!flag(flags, "products_enabled") || ratingsOf(o).has("products"))
                && (!flag(flags, "shipping_enabled") || o.get("shipping_company_id").isJsonNull() || ratingsOf(o).has("shipping"))))
            .sorted(NEWEST).forEach(o -> all.add(obj("id", o.get("id"), "real_id", o.get("reference_id"), "date", obj("date", o.get("created_at")),
                "total", price(figure(o, "total")))));
        return all;
    }

    /** A delivered order's rating form: each part with its feedback once rated. */
    private JsonElement rating(Call call) throws Fail {
        JsonObject o = rateable(call), r = ratingsOf(o), products = r.has("products") ? r.getAsJsonObject("products") : new JsonObject();
        JsonObject company = o.get("shipping_company_id").isJsonNull() ? null : find("shipping_companies", "id", o.get("shipping_company_id").getAsInt());
        JsonArray items = new JsonArray();
        for (String id : productIds(o)) {
            JsonObject p = find("products", "id", Integer.parseInt(id));
            items.add(obj("id", p.get("id"), "name", p.get("name"), "image", p.get("image"), "feedback", products.get(id)));
        }
        return absolute(call, put(pick(state.getAsJsonObject("settings").getAsJsonObject("rating"), "testimonials_enabled", "shipping_enabled", "products_enabled"),
            "store", obj("feedback", r.get("store")), "shipping", obj("company", company == null ? null : pick(company, "id", "name", "logo"), "feedback", r.get("shipping")),
            "products", items, "thanks_message", text(store(), "rating_thanks_message").replace("href=\"/", "href=\"" + call.origin + "/")));
    }

    /** Rates one part (store, shipping or products) of a delivered order, once. */
    private JsonElement rate(Call call) throws Fail {
        JsonObject o = rateable(call), r = ratingsOf(o), feedback;
        String part = call.match.group(2);
        if (!flag(state.getAsJsonObject("settings").getAsJsonObject("rating"), part.equals("store") ? "testimonials_enabled" : part + "_enabled")) {
            throw new Fail(403, "feature_disabled", "Rating is switched off");
        }
        if (r.has(part)) throw new Fail(409, "already_rated", "You have rated this already");
        if (part.equals("products")) {
            feedback = new JsonObject();
            List<String> ids = productIds(o);
            for (JsonElement e : call.body.get("items") instanceof JsonArray items ? items : new JsonArray()) {
                Long id = e.isJsonObject() ? idOf(e.getAsJsonObject().get("product_id")) : null;
                if (id == null || !ids.contains(id.toString()) || feedback.has(id.toString())) throw new Fail(400, "validation", "Rate each product of the order once");
                feedback.add(id.toString(), feedback(e.getAsJsonObject()));
            }
            if (feedback.size() != ids.size()) throw new Fail(400, "validation", "Rate each product of the order once");
        } else {
            if (part.equals("shipping") && (o.get("shipping_company_id").isJsonNull()
                || !Objects.equals(idOf(call.body.get("company_id")), o.get("shipping_company_id").getAsLong()))) {
                throw new Fail(400, "validation", "This shipping company is not the order's");
            }
            feedback = feedback(call.body);
        }
        if (!o.has("ratings")) o.add("ratings", r);
        r.add(part, feedback);
        call.message = "Thank you for your rating";
        return JsonNull.INSTANCE;
    }

    /** {content, rating} of a body whose rating is a number from 1 to 5: else 400. */
    private static JsonObject feedback(JsonObject body) throws Fail {
        BigDecimal rating = decimal(field(body, "rating"));
        if (rating == null || rating.compareTo(BigDecimal.ONE) < 0 || rating.compareTo(BigDecimal.valueOf(5)) > 0) {
            throw new Fail(400, "validation", "The rating must be from 1 to 5");
        }
        return obj("content", field(body, "content"), "rating", rating);
    }

    /** The customer's order the path names: else 404. */
    private JsonObject order(Call call) throws Fail {
        JsonElement customer = signedIn(call).get("id");
        Integer id = number(call.match.group(1));
        JsonObject order = id == null ? null : find("orders", "id", id);
        if (order == null || !customer.equals(order.get("customer_id"))) throw new Fail(404, "not_found", "This order is not found");
        return order;
    }

    /** The customer's delivered order the path names: else 404, or 409 not_rateable. */
    private JsonObject rateable(Call call) throws Fail {
        JsonObject o = order(call);
        if (!"delivered".equals(text(o, "status"))) throw new Fail(409, "not_rateable", "This order can be rated once it is delivered");
        return o;
    }

    /** The order's ratings {store, shipping, products: {product id: feedback}}; a new object when it has none. */
    private static JsonObject ratingsOf(JsonObject o) {
        return o.get("ratings") instanceof JsonObject r ? r : new JsonObject();
    }

    /** The ids (as text) of the order's products, each once, in their order. */
    private static List<String> productIds(JsonObject o) {
        List<String> ids = new ArrayList<>();
        list(o, "items").forEach(i -> {
            if (!ids.contains(i.get("product_id").getAsString())) ids.add(i.get("product_id").getAsString());
        });
        return ids;
    }

    /** The chosen options of an order line (none on a quick order's). */
    private static JsonArray chosenOf(JsonObject line) {
        return line.get("options") instanceof JsonArray options ? options : new JsonArray();
    }

    /** order_statuses' entry of the slug, or null. */
    private JsonObject status(String slug) {
        return objects("order_statuses").stream().filter(s -> s.get("slug").getAsString().equals(slug)).findFirst().orElse(null);
    }

    /** Sets the order's status and tells its customer in an order notification. */
    private void setStatus(JsonObject o, String slug) {
        o.addProperty("status", slug);
        if (o.get("customer_id").isJsonNull()) return;
        array("notifications").add(obj("id", nextId(objects("notifications")), "customer_id", o.get("customer_id"), "type", "order",
            "note", "Your order " + o.get("reference_id").getAsString() + " is " + text(status(slug), "name").toLowerCase(Locale.ROOT),
            "link", "/orders/" + o.get("id").getAsString(), "hex_icon", 59744, "color", "#14506A", "created_at", now()));
    }

    /** object[key] as a number, 0 when absent or null. */
    private static BigDecimal figure(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value == null || value.isJsonNull() ? BigDecimal.ZERO : value.getAsBigDecimal();
    }

    /** Keeps an uploaded option image (PNG, JPEG or WebP, at most 5 MB) in memory, served at /uploads/<name>, and answers its URL. */
    private JsonElement upload(Call call) throws Fail {
        JsonObject record = keep(call.files.get("file"), "option_id", field(call.body, "option_id"));
        call.message = "Uploaded";
        return obj("filePath", call.origin + "/uploads/" + text(record, "name"));
    }

    /** The file's image type, if it is a PNG, JPEG or WebP image of at most 5 MB: else 400 invalid_file with the message. */
    private static String imageType(Upload file, String message) throws Fail {
        String type = file == null ? null : imageType(file.bytes());
        if (type == null || file.bytes().length > 5 << 20) throw new Fail(400, "invalid_file", message);
        return type;
    }

    /** Keeps an image (checked as uploads checks it) in memory, served at /uploads/<name>; answers its record in uploads, with the fields. */
    private JsonObject keep(Upload file, Object... fields) throws Fail {
        String type = imageType(file, "The file must be a PNG, JPEG or WebP image of at most 5 MB");
        int id = nextId(objects("uploads"));
        String name = "upload-" + id + "." + type.substring(6);
        uploaded.put(name, file.bytes());
        JsonObject record = put(put(obj("id", id, "name", name, "filename", file.filename()), fields), "content_type", type, "size", file.bytes().length);
        array("uploads").add(record);
        return record;
    }

    /** image/png, image/jpeg or image/webp by the bytes' signature; else null. */
    private static String imageType(byte[] bytes) {
        String head = new String(bytes, 0, Math.min(bytes.length, 12), StandardCharsets.ISO_8859_1);
        return head.startsWith("\u0089PNG\r\n\u001a\n") ? "image/png" : head.startsWith("\u00ff\u00d8\u00ff") ? "image/jpeg"
            : head.length() == 12 && head.startsWith("RIFF") && head.endsWith("WEBP") ? "image/webp" : null;
    }

    /** The store page the path names as the Page shape: {id as text, name, content}. */
    private JsonElement pageInfo(Call call) throws Fail {
        JsonObject page = owner(call, "page_id");
        return absolute(call, obj("id", page.get("id").getAsString(), "name", page.get("name"), "content", page.get("content")));
    }

    /** The published comments of the product or page (key product_id or page_id) the path names, newest first, a page at a time. */
    private JsonElement comments(Call call, String key) throws Fail {
        JsonElement id = owner(call, key).get("id");
        JsonArray all = new JsonArray();
        objects("comments").stream().filter(c -> id.equals(c.get(key)) && "published".equals(text(c, "status"))).sorted(NEWEST)
            .forEach(c -> all.add(comment(c)));
        return absolute(call, page(call, all, false));
    }

    /** The product or page (key product_id or page_id) the path names: else 404. */
    private JsonObject owner(Call call, String key) throws Fail {
        return key.equals("page_id") ? item("pages", call.match.group(1), "This page is not found") : product(call.match.group(1));
    }

    /** Adds a comment to a product or page (key product_id or page_id) if settings[enabled]: a customer's is published, a guest's pending unless guests publish directly. */
    private JsonElement addComment(Call call, String key, String enabled) throws Fail {
        JsonObject owner = owner(call, key), settings = state.getAsJsonObject("settings"), guest = settings.getAsJsonObject("guest");
        if (!flag(settings, enabled)) throw new Fail(403, "feature_disabled", "Comments are switched off");
        JsonObject customer = call.customer;
        if (customer == null && !flag(guest, "can_add_feedback")) throw new Fail(401, "unauthenticated", "Please log in first");
        String content = field(call.body, "content");
        if (content.isEmpty()) throw new Fail(400, "validation", "The content is required");
        boolean published = customer != null || flag(guest, "can_directly_publish_comments");
        JsonObject comment = obj("id", nextId(objects("comments")), key, owner.get("id"), "customer_id", customer == null ? null : customer.get("id"),
            "status", published ? "published" : "pending", "created_at", now(), "rating", null, "content", content,
            "customer", obj("name", customer == null ? "Guest" : (field(customer, "first_name") + " " + field(customer, "last_name")).trim(),
                "avatar", customer == null ? null : customer.get("avatar"), "city", null));
        array("comments").add(comment);
        call.message = published ? "Your comment was sent" : "Your comment awaits review";
        return absolute(call, comment(comment));
    }

    /** A stored comment as the Comment shape. */
    private static JsonObject comment(JsonObject c) {
        return obj("id", c.get("id"), "status", c.get("status"), "created_at", obj("date", c.get("created_at")), "rating", c.get("rating"),
            "content", c.get("content"), "customer", c.get("customer"), "reply", null);
    }

    private static String now() {
        return LocalDateTime.now().format(TIME);
    }

    /** Sends a new 4-digit code to a mobile (by SMS or voice) or an e-mail; it replaces the last one sent there. */
    private JsonElement sendCode(Call call, boolean mobile) throws Fail {
        String to = identifier(call.body, mobile);
        String channel = !mobile ? "email" : field(call.body, "resend_type").isEmpty() ? "sms" : field(call.body, "resend_type");
        if (mobile && !List.of("sms", "voice").contains(channel)) throw new Fail(400, "validation", "The resend_type is not valid");
        codes().add(to, obj("code", String.format("%04d", ThreadLocalRandom.current().nextInt(10000)), "channel", channel,
            "used", false, "verified", false));
        call.message = "We sent a code to " + to;
        return JsonNull.INSTANCE;
    }

    /** Checks a code: a known customer is logged in (the code is used up), anyone else is marked verified for register. */
    private JsonElement verify(Call call, boolean mobile) throws Fail {
        String to = identifier(call.body, mobile);
        JsonObject sent = checkCode(to, call.body, false);
        JsonObject customer = customerBy(to);
        if (customer == null) {
            sent.addProperty("verified", true);
            call.message = "Please complete your registration";
            return login(call, null, "new_customer");
        }
        sent.addProperty("used", true);
        call.message = "Welcome back, " + text(customer, "first_name");
        return login(call, customer, "authenticated");
    }

    /** Adds the customer whose mobile or e-mail (verified_by) was verified with the code, and logs them in. */
    private JsonElement register(Call call) throws Fail {
        String by = field(call.body, "verified_by");
        if (!by.equals("mobile") && !by.equals("email")) throw new Fail(400, "validation", "The verified_by is not valid");
        JsonObject sent = checkCode(identifier(call.body, by.equals("mobile")), call.body, true);
        JsonObject customer = addCustomer(call.body);
        sent.addProperty("used", true);
        sent.addProperty("verified", false);
        call.message = "Welcome, " + text(customer, "first_name");
        return login(call, customer, "registered");
    }

    /** Gives the customer the mobile (with its country) or the e-mail the code was sent to. */
    private JsonElement changeContact(Call call, boolean mobile) throws Fail {
        JsonObject customer = signedIn(call);
        String to = identifier(call.body, mobile);
        JsonObject sent = checkCode(to, call.body, false);
        JsonObject owner = customerBy(to);
        if (owner != null && !owner.get("id").equals(customer.get("id"))) throw taken(mobile);
        sent.addProperty("used", true);
        if (mobile) setMobile(customer, call.body);
        else customer.addProperty("email", to);
        call.message = mobile ? "Your mobile number was changed" : "Your e-mail was changed";
        return user(call, customer);
    }

    /**
     * Saves the customer's first_name, last_name, birthday (yyyy-MM-dd, not in the future; empty: none) and gender (male|female)
     * (each of these two kept as stored when the body has none) from a multipart (or JSON) body, with an avatar image when its file part is sent; an email must be the stored one.
     */
    private JsonElement saveProfile(Call call) throws Fail {
        JsonObject customer = signedIn(call);
        String first = field(call.body, "first_name"), last = field(call.body, "last_name"), birthday = field(call.body, "birthday");
        String gender = field(call.body, "gender"), email = field(call.body, "email");
        if (first.isEmpty()) throw new Fail(400, "validation", "The first_name is required");
        if (last.isEmpty()) throw new Fail(400, "validation", "The last_name is required");
        if (!birthday.isEmpty()) {
            LocalDate date;
            try {
                date = LocalDate.parse(birthday);
            } catch (DateTimeParseException e) {
                throw new Fail(400, "validation", "The birthday is not valid");
            }
            if (date.isAfter(LocalDate.now())) throw new Fail(400, "validation", "The birthday cannot be in the future");
        }
        boolean keepBirthday = !call.body.has("birthday"), keepGender = !call.body.has("gender");
        if (!keepGender && !gender.equals("male") && !gender.equals("female")) throw new Fail(400, "validation", "The gender must be male or female");
        if (!email.isEmpty() && !email.equalsIgnoreCase(Objects.toString(text(customer, "email"), ""))) {
            throw new Fail(400, "validation", "The email can only be changed with a code sent to the new one");
        }
        Upload avatar = call.files.get("avatar");
        if (avatar != null) {
            imageType(avatar, "The avatar must be a PNG, JPEG or WebP image of at most 5 MB");
            customer.addProperty("avatar", "/uploads/" + text(keep(avatar, "customer_id", customer.get("id")), "name"));
        }
        put(customer, "first_name", first, "last_name", last);
        if (!keepBirthday) put(customer, "birthday", birthday.isEmpty() ? null : birthday);
        if (!keepGender) put(customer, "gender", gender);
        call.message = "Your profile was updated";
        return user(call, customer);
    }

    /** The last code sent to `to`, if the body's code is that one, not used up (and verified, if asked): else 400. */
    private JsonObject checkCode(String to, JsonObject body, boolean verified) throws Fail {
        String code = field(body, "code");
        if (code.isEmpty()) throw new Fail(400, "validation", "The code is required");
        JsonObject sent = codes().has(to) ? codes().getAsJsonObject(to) : null;
        if (sent == null || !code.equals(text(sent, "code")) || sent.get("used").getAsBoolean() || verified && !sent.get("verified").getAsBoolean()) {
            throw new Fail(400, "invalid_code", "The code is wrong");
        }
        return sent;
    }

    /** The key codes are kept under: country_key + mobile, or the lower-cased e-mail; a malformed field → 400. */
    private static String identifier(JsonObject body, boolean mobile) throws Fail {
        if (!mobile) return valid(body, "email", EMAIL).toLowerCase(Locale.ROOT);
        String number = valid(body, "mobile", "[1-9][0-9]{5,11}");
        valid(body, "country_code", "[A-Z]{2}");
        return valid(body, "country_key", "\\+[0-9]{1,4}") + number;
    }

    private static String valid(JsonObject body, String name, String regex) throws Fail {
        String value = field(body, name);
        if (!value.matches(regex)) throw new Fail(400, "validation", "The " + name + " is not valid");
        return value;
    }

    /** Adds a customer from registration fields (names, e-mail, mobile with its country) checked as auth/register checks them. */
    private JsonObject addCustomer(JsonObject body) throws Fail {
        String first = field(body, "first_name"), last = field(body, "last_name");
        if (first.isEmpty()) throw new Fail(400, "validation", "The first_name is required");
        if (last.isEmpty()) throw new Fail(400, "validation", "The last_name is required");
        JsonElement required = state.getAsJsonObject("settings").getAsJsonObject("auth").get("email_required");
        if (field(body, "email").isEmpty() && required != null && required.getAsBoolean()) throw new Fail(400, "validation", "The email is required");
        String email = field(body, "email").isEmpty() ? null : identifier(body, false);
        String phone = field(body, "mobile").isEmpty() ? null : identifier(body, true);
        if (email != null && customerBy(email) != null) throw taken(false);
        if (phone != null && customerBy(phone) != null) throw taken(true);
        JsonObject customer = newCustomer("first_name", first, "last_name", last, "email", email);
        if (phone != null) setMobile(customer, body);
        return customer;
    }

    private static void setMobile(JsonObject customer, JsonObject body) {
        put(customer, "mobile", field(body, "mobile"), "country_code", field(body, "country_code"), "country_key", field(body, "country_key"));
    }

    /** Adds a customer with the seed's fields: those given, the others null, no token yet. */
    private JsonObject newCustomer(Object... fields) {
        JsonObject customer = put(obj("id", nextId(objects("customers")), "first_name", null, "last_name", null, "email", null, "mobile", null,
            "country_code", null, "country_key", null, "avatar", null, "birthday", null, "gender", null, "tokens", new JsonArray()), fields);
        array("customers").add(customer);
        return customer;
    }

    /** The customer with that identifier (country_key + mobile, or e-mail), or null. */
    private JsonObject customerBy(String to) {
        return objects("customers").stream().filter(c -> to.equals(Objects.toString(text(c, "email"), "").toLowerCase(Locale.ROOT))
            || to.equals(text(c, "country_key") + text(c, "mobile"))).findFirst().orElse(null);
    }

    private static Fail taken(boolean mobile) {
        return mobile ? new Fail(409, "mobile_taken", "This mobile number is used by another account")
            : new Fail(409, "email_taken", "This e-mail is used by another account");
    }

    private static JsonObject signedIn(Call call) throws Fail {
        if (call.customer == null) throw new Fail(401, "unauthenticated", "Please log in first");
        return call.customer;
    }

    /** The LoginModel keys beside the envelope: case, a new token of the customer (none without one) and message_code. */
    private static JsonElement login(Call call, JsonObject customer, String messageCode) {
        put(call.extra, "case", customer == null ? "new_customer" : "authenticated", "token", customer == null ? null : token(customer),
            "message_code", messageCode);
        return JsonNull.INSTANCE;
    }

    private static String token(JsonObject customer) {
        String token = "tok-" + UUID.randomUUID();
        customer.getAsJsonArray("tokens").add(token);
        return token;
    }

    /** A customer as the User shape. */
    private static JsonObject user(Call call, JsonObject c) {
        JsonObject phone = text(c, "mobile") == null ? null : obj("number", c.get("mobile").getAsLong(), "code", c.get("country_key"));
        return obj("id", c.get("id"), "first_name", c.get("first_name"), "last_name", c.get("last_name"), "email", c.get("email"),
            "phone", phone, "avatar", absolute(call, json(c.get("avatar"))), "birthday", c.get("birthday"), "gender", c.get("gender"));
    }

    /** The codes sent, by identifier: {code, channel, used, verified}; in the state, so a reset drops them. */
    private JsonObject codes() {
        if (!state.has("codes")) state.add("codes", new JsonObject());
        return state.getAsJsonObject("codes");
    }

    /** The registration page: its form, or on POST the customer added as auth/register adds one, without a code. */
    private JsonElement registration(Call call, boolean post) throws Fail {
        if (!"registration".equals(call.query.get("form"))) throw new Fail(404, "not_found", "Not found");
        String error = null;
        if (post) {
            try {
                JsonObject customer = addCustomer(call.body);
                return page(call, "Registration", "<p>Your account was created</p>", "user-web-view-alerts",
                    details("message", "Your account was created"), "auth::registration.success", details("customer_id", customer.get("id")));
            } catch (Fail fail) {
                error = fail.getMessage();
            }
        }
        JsonObject values = post ? call.body : obj("country_code", "SA", "country_key", "+966");
        return page(call, "Registration", form("/web/login?form=registration", values, error, "<button type=\"submit\">Register</button>",
            "first_name", "First name", "last_name", "Last name", "email", "E-mail", "mobile", "Mobile", "country_code", "Country (ISO)",
            "country_key", "Dial code"), error == null ? null : "user-web-view-alerts", details("message", error));
    }

    /** The social-login page, a stand-in for the provider's: name and e-mail; Continue logs in (or signs up) by that e-mail. */
    private JsonElement socialLogin(Call call, boolean post) {
        String provider = call.match.group(1), failed = null, error = null;
        if (!state.getAsJsonObject("settings").getAsJsonArray("providers").contains(new JsonPrimitive(provider))) {
            failed = "Signing in with " + provider + " is not available";
        } else if (post && field(call.body, "action").equals("cancel")) {
            failed = "Signing in was canceled";
        }
        if (failed != null) {
            return page(call, "Sign in", "<p class=\"error\">" + escape(failed) + "</p>", "mobile::social-error-message", details("message", failed));
        }
        if (post) {
            try {
                String email = identifier(call.body, false), name = field(call.body, "name");
                JsonObject customer = customerBy(email);
                if (customer == null) {
                    String[] names = (name.isEmpty() ? email.substring(0, email.indexOf('@')) : name).split("\\s+", 2);
                    customer = newCustomer("first_name", names[0], "last_name", names.length > 1 ? names[1] : "", "email", email);
                }
                return page(call, "Signed in", "<p>You are signed in</p>", "mobile::social-authorized", details("token", token(customer)));
            } catch (Fail fail) {
                error = fail.getMessage();
            }
        }
        return page(call, "Sign in with " + provider, form(call.uri.getRawPath(), call.body, error,
            "<button type=\"submit\" name=\"action\" value=\"continue\">Continue</button>"
                + " <button type=\"submit\" name=\"action\" value=\"cancel\">Cancel</button>",
            "name", "Name", "email", "E-mail"), error == null ? null : "mobile::social-error-message", details("message", error));
    }

    private static JsonObject details(String key, Object value) {
        return obj("details", obj(key, value));
    }

    /** A form posting to action, its error above it, a text input per (name, label) pair holding the value's text, then the buttons. */
    private static String form(String action, JsonObject values, String error, String buttons, String... fields) {
        StringBuilder html = new StringBuilder(error == null ? "" : "<p class=\"error\">" + escape(error) + "</p>\n");
        html.append("<form method=\"post\" action=\"").append(escape(action)).append("\" enctype=\"application/x-www-form-urlencoded\">\n");
        for (int i = 0; i < fields.length; i += 2) {
            html.append("<p><label>").append(fields[i + 1]).append(" <input type=\"text\" name=\"").append(fields[i]).append("\" value=\"")
                .append(escape(field(values, fields[i]))).append("\"></label></p>\n");
        }
        return html.append("<p>").append(buttons).append("</p>\n</form>").toString();
    }

    /**
     * Answers an HTML page for the app's WebViews that fires each (event, data) pair whose event is not null, in order, from one
     * script at the end of its body: window.Android.customEventWithData('event', 'json') with ' \ escaped and < as \u003c.
     */
    private static JsonElement page(Call call, String title, String content, Object... events) {
        StringBuilder html = new StringBuilder("<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\">"
            + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\"><title>").append(escape(title))
            .append("</title></head>\n<body>\n<h1>").append(escape(title)).append("</h1>\n").append(content).append('\n');
        StringBuilder script = new StringBuilder();
        for (int i = 0; i < events.length; i += 2) {
            if (events[i] != null) script.append(fire((String) events[i], (JsonElement) events[i + 1]));
        }
        if (script.length() > 0) html.append("<script>\n").append(script).append("</script>\n");
        call.html = html.append("</body></html>\n").toString();
        return JsonNull.INSTANCE;
    }

    /** The script line that tells the app an event, its JSON escaped for the quoted string (see page()). */
    private static String fire(String event, JsonElement data) {
        String json = EVENT_GSON.toJson(data).replace("\\", "\\\\").replace("'", "\\'").replace("<", "\\u003c");
        return "window.Android.customEventWithData('" + event + "', '" + json + "');\n";
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&#39;");
    }

    /** The product cell the lists show. */
    private JsonObject cell(Call call, JsonObject p) {
        JsonElement image = p.get("image");
        boolean available = p.get("quantity").getAsInt() > 0;
        boolean favorite = call.customer != null
            && array("favorites").contains(obj("customer_id", call.customer.get("id"), "product_id", p.get("id")));
        return obj("id", p.get("id"), "name", p.get("name"), "url", call.origin + "/products/" + p.get("id"), "sku", p.get("sku"),
            "thumbnail", image, "image", obj("original", obj("url", image, "width", 600, "height", 600),
                "standard_resolution", obj("url", image, "width", 600, "height", 600),
                "low_resolution", obj("url", image, "width", 300, "height", 300), "thumbnail", obj("url", image, "width", 300, "height", 300)),
            "currency", currency.code(), "regular_price", price(p.get("regular_price").getAsBigDecimal()), "sale_price", price(salePrice(p)),
            "starting_price", null, "has_special_price", p.get("has_special_price"), "is_available", available, "isAvailable", available,
            "promotion", p.get("promotion"), "favorite", obj("status", favorite));
    }

    private static JsonObject brand(JsonObject brand) {
        return pick(brand, "id", "name", "description", "banner", "logo", "ar_char", "en_char");
    }

    /** A stored amount (in the store's default currency) as a Price in the request's currency. */
    private JsonObject price(BigDecimal amount) {
        return obj("amount", converted(amount), "currency", currency.code());
    }

    /** A currency answers are written in: its code and its rate against the store's default (null for the default itself). */
    private record Currency(String code, BigDecimal rate) {
    }

    /** The Currency header's currency when the seed's currencies have it, else the store's default_currency. */
    private Currency currencyOf(String header) {
        String fallback = Objects.toString(text(store(), "default_currency"), "SAR"), code = Objects.toString(header, "").trim();
        JsonObject found = code.equals(fallback) ? null
            : objects("currencies").stream().filter(c -> code.equals(text(c, "code"))).findFirst().orElse(null);
        return found == null ? new Currency(fallback, null) : new Currency(code, found.get("rate").getAsBigDecimal());
    }

    /** A stored amount in the request's currency: times its rate, rounded to cents; unchanged in the default currency. */
    private BigDecimal converted(BigDecimal amount) {
        return currency.rate() == null ? amount : money(amount.multiply(currency.rate()));
    }

    private static BigDecimal salePrice(JsonObject p) {
        return p.get(p.get("has_special_price").getAsBoolean() ? "special_price" : "regular_price").getAsBigDecimal();
    }

    private static List<JsonObject> sorted(List<JsonObject> products, String sort) {
        Comparator<JsonObject> order = switch (sort) {
            case "price_asc" -> Comparator.comparing(StoreServer::salePrice);
            case "price_desc" -> Comparator.comparing(StoreServer::salePrice).reversed();
            case "most_sales" -> Comparator.comparing((JsonObject p) -> p.get("sold_quantity").getAsInt()).reversed();
            default -> Comparator.comparing((JsonObject p) -> p.get("created_at").getAsString()).reversed();
        };
        products.sort(order.thenComparing(p -> p.get("id").getAsInt()));
        return products;
    }

    /** One page of the items, per the call's page and per_page (all of them on page 1 if onePage), noted in its pagination. */
    private static JsonArray page(Call call, JsonArray all, boolean onePage) throws Fail {
        int page = count(call, "page", 1, Integer.MAX_VALUE);
        int per = onePage ? Math.max(all.size(), count(call, "per_page", 20, 50)) : count(call, "per_page", 20, 50);
        long from = (long) (page - 1) * per;
        JsonArray items = new JsonArray();
        for (long i = from; i < Math.min(all.size(), from + per); i++) items.add(all.get((int) i));
        String next = null;
        if (from + per < all.size()) {
            List<String> pairs = new ArrayList<>();
            for (String pair : rawQuery(call.uri).split("&")) if (!pair.isEmpty() && !key(pair).equals("page")) pairs.add(pair);
            pairs.add("page=" + (page + 1));
            next = call.origin + call.uri.getRawPath() + "?" + String.join("&", pairs);
        }
        call.pagination = obj("count", items.size(), "current", page, "next", next);
        return items;
    }

    private static int count(Call call, String name, int fallback, int max) throws Fail {
        String text = call.query.get(name);
        Integer value = text == null ? Integer.valueOf(fallback) : number(text);
        if (value == null || value < 1 || value > max) throw new Fail(400, "validation", "The " + name + " is not valid");
        return value;
    }

    /** The seed item a numeric query parameter names, or null without it. */
    private JsonObject filter(Call call, String name, String key, String field) throws Fail {
        if (!call.query.containsKey(name)) return null;
        Integer id = number(call.query.get(name));
        if (id == null) throw new Fail(400, "validation", "The " + name + " is not valid");
        JsonObject found = find(key, field, id);
        if (found == null) throw new Fail(404, "not_found", "Not found");
        return found;
    }

    private JsonObject product(String id) throws Fail {
        return item("products", id, "This product is not found");
    }

    /** The seed item of key (products, pages) with that id: else 404 with the message. */
    private JsonObject item(String key, String id, String message) throws Fail {
        Integer number = number(id);
        JsonObject item = number == null ? null : find(key, "id", number);
        if (item == null) throw new Fail(404, "not_found", message);
        return item;
    }

    private JsonObject find(String key, String field, int id) {
        return objects(key).stream().filter(o -> o.get(field).getAsInt() == id).findFirst().orElse(null);
    }

    /** The seed items whose ids the array of owner[idsKey] lists, in its order. */
    private List<JsonObject> found(JsonObject owner, String idsKey, String key, String field) {
        List<JsonObject> found = new ArrayList<>();
        if (owner.has(idsKey)) owner.getAsJsonArray(idsKey).forEach(id -> {
            JsonObject item = find(key, field, id.getAsInt());
            if (item != null) found.add(item);
        });
        return found;
    }

    private JsonArray array(String key) {
        if (!state.has(key)) state.add(key, new JsonArray());
        return state.getAsJsonArray(key);
    }

    private List<JsonObject> objects(String key) {
        List<JsonObject> objects = new ArrayList<>();
        array(key).forEach(e -> objects.add(e.getAsJsonObject()));
        return objects;
    }

    /** The objects of the array object[key]; none when absent. */
    private static List<JsonObject> list(JsonObject object, String key) {
        List<JsonObject> list = new ArrayList<>();
        if (object.has(key) && object.get(key).isJsonArray()) object.getAsJsonArray(key).forEach(e -> list.add(e.getAsJsonObject()));
        return list;
    }

    /** object[key] as a boolean, false when absent or null. */
    private static boolean flag(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value != null && !value.isJsonNull() && value.getAsBoolean();
    }

    private static int nextId(List<JsonObject> items) {
        return items.stream().mapToInt(o -> o.get("id").getAsInt()).max().orElse(0) + 1;
    }

    private static Integer number(String text) {
        return text != null && text.matches("\\d{1,9}") ? Integer.valueOf(text) : null;
    }

    private static String text(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value != null && value.isJsonPrimitive() ? value.getAsString() : null;
    }

    /** The body's value of key, trimmed; "" when absent. */
    private static String field(JsonObject body, String key) {
        return Objects.toString(text(body, key), "").trim();
    }

    private static String rawQuery(URI uri) {
        return uri.getRawQuery() == null ? "" : uri.getRawQuery();
    }

    private static String key(String pair) {
        return URLDecoder.decode(pair.split("=", 2)[0], StandardCharsets.UTF_8);
    }

    /** The decoded name=value pairs of a query or form body, the first of each name. */
    private static Map<String, String> pairs(String raw) {
        Map<String, String> pairs = new LinkedHashMap<>();
        for (String pair : raw.split("&")) {
            if (!pair.isEmpty()) {
                pairs.putIfAbsent(key(pair), pair.contains("=") ? URLDecoder.decode(pair.split("=", 2)[1], StandardCharsets.UTF_8) : "");
            }
        }
        return pairs;
    }

    private static JsonObject pick(JsonObject source, String... keys) {
        JsonObject copy = new JsonObject();
        for (String key : keys) copy.add(key, json(source.get(key)));
        return copy;
    }

    /** A new object of the key, value pairs. */
    private static JsonObject obj(Object... pairs) {
        return put(new JsonObject(), pairs);
    }

    private static JsonObject put(JsonObject object, Object... pairs) {
        for (int i = 0; i < pairs.length; i += 2) object.add((String) pairs[i], json(pairs[i + 1]));
        return object;
    }

    private static JsonElement json(Object value) {
        if (value == null) return JsonNull.INSTANCE;
        if (value instanceof JsonElement element) return element;
        if (value instanceof Number number) return new JsonPrimitive(number);
        if (value instanceof Boolean bool) return new JsonPrimitive(bool);
        return new JsonPrimitive(value.toString());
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

    /**
     * One API request: its origin, the customer of its token, its query parameters, JSON body and path match, and the
     * answer's message, pagination and extra top-level keys.
     */
    final class Call {
        final String origin;
        final JsonObject customer;
        final URI uri;
        final Map<String, String> query = new LinkedHashMap<>();
        final JsonObject body;
        /** The file parts of a multipart body, by part name; its text parts are in body. */
        final Map<String, Upload> files = new HashMap<>();
        Matcher match;
        String message;
        JsonObject pagination;
        /** Set by a page's handler: the HTML answered instead of the envelope, with this status. */
        String html;
        int status = 200;
        final JsonObject extra = new JsonObject();

        Call(HttpExchange exchange) throws Fail, IOException {
            origin = "http://" + exchange.getRequestHeaders().getFirst("Host");
            customer = customerOf(exchange.getRequestHeaders().getFirst("Authorization"));
            uri = exchange.getRequestURI();
            byte[] bytes = exchange.getRequestBody().readAllBytes();
            String text = new String(bytes, StandardCharsets.UTF_8);
            String type = Objects.toString(exchange.getRequestHeaders().getFirst("Content-Type"), "");
            try {
                query.putAll(pairs(rawQuery(uri)));
                body = type.startsWith("application/x-www-form-urlencoded") ? GSON.toJsonTree(pairs(text)).getAsJsonObject()
                    : type.startsWith("multipart/form-data") ? multipart(bytes, type, files)
                    : text.isBlank() ? new JsonObject() : JsonParser.parseString(text).getAsJsonObject();
            } catch (RuntimeException malformed) {
                throw new Fail(400, "validation", "The request is malformed");
            }
        }
    }

    /** The text parts of a multipart/form-data body (boundary from its Content-Type) as an object; its file parts go into files. */
    private static JsonObject multipart(byte[] bytes, String type, Map<String, Upload> files) {
        Matcher boundary = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(type);
        if (!boundary.find()) throw new IllegalArgumentException("no boundary");
        JsonObject fields = new JsonObject();
        String[] parts = ("\r\n" + new String(bytes, StandardCharsets.ISO_8859_1)).split(Pattern.quote("\r\n--" + boundary.group(1)));
        for (int i = 1; i < parts.length && !parts[i].startsWith("--"); i++) {
            int end = parts[i].indexOf("\r\n\r\n");
            String headers = parts[i].substring(0, end);
            byte[] content = parts[i].substring(end + 4).getBytes(StandardCharsets.ISO_8859_1);
            Matcher name = Pattern.compile("(?i)[; ]name=\"([^\"]*)\"").matcher(headers), file = Pattern.compile("(?i)filename=\"([^\"]*)\"").matcher(headers);
            if (!name.find()) continue;
            if (file.find()) files.put(name.group(1), new Upload(file.group(1), content));
            else fields.addProperty(name.group(1), new String(content, StandardCharsets.UTF_8));
        }
        return fields;
    }

    /** A file part: its file name and bytes. */
    record Upload(String filename, byte[] bytes) {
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
