package com.elmerio;

import android.content.Context;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.common.storage.UserStorage;
import com.elmerio.controller.activities.mainActivity.MainActivity;
import com.elmerio.controller.fragments.main.shoppingFeed.ShoppingFeedFragment;
import com.elmerio.model.User;
import com.elmerio.model.singleton.AppSettingsHolder;
import com.elmerio.optique.R;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubserver.StoreServer;

/**
 * Starts stubs/' store server for a test, with its hooks, and points the app's base URL at it; and
 * the steps the screen tests share.
 */
final class StoreStub {
    /**
     * This path is relative, so tests must run with the project root as the working directory.
     */
    static final Path SEED = Paths.get("stubs/server/seed.json");

    /**
     * This is the controller from the last startMain. rotate recreates through it, so rotate needs
     * startMain to have run first.
     */
    private static ActivityController<MainActivity> main;

    private StoreStub() {
    }

    static StoreServer start() throws Exception {
        StoreServer server = StoreServer.start(SEED, 0, true);
        // The app's base URL must point at the stub before any activity is built, or the first
        // requests go elsewhere.
        AppSettingsHolder.Companion.getInstance().setBaseUrl$app_automation_appRelease(server.apiUrl());
        return server;
    }

    /** Runs the main looper until [done] holds (answers arrive on other threads), at most 10 s. */
    static void await(BooleanSupplier done) throws InterruptedException {
        // 1000 rounds of idling plus a 10 ms sleep gives roughly 10 s. A condition already true
        // costs no round.
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        // The condition is checked once more here, so one that turns true on the last round still
        // passes.
        if (!done.getAsBoolean()) throw new AssertionError("no answer from the store stub");
    }

    static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** The seed's customer signed in: their token kept as the app keeps it, and their stored profile. */
    static void signIn() {
        PreferenceManager.getDefaultSharedPreferences(context()).edit().putString("token", "test-token-1").apply();
        new UserStorage().saveUser(context(), new User(1L, "Sara", "Ali", null, null, null, null, null));
        // The token is set both in the preferences and in memory. post() sends the in-memory one.
        AppSettingsHolder.Companion.setToken("test-token-1");
    }

    /** The app started from MainActivity, once its home feed shows the stub's sections. */
    static MainActivity startMain() throws Exception {
        main = Robolectric.buildActivity(MainActivity.class).setup().visible();
        MainActivity activity = main.get();
        await(() -> current(activity) instanceof ShoppingFeedFragment
                && ((ShoppingFeedFragment) current(activity)).getViewModel().feedAdapter.getItemCount() > 0);
        return activity;
    }

    /**
     * The main activity made anew as a rotation makes it (its fragments and their view models
     * kept), once it shows [screen] again: a view of the new activity, not the old one's.
     */
    static <T extends Fragment> T rotate(Class<T> screen) throws Exception {
        MainActivity activity = main.recreate().get();
        await(() -> screen.isInstance(current(activity)) && current(activity).getView() != null);
        // A view whose context is not the new activity means the fragment kept the old activity's
        // view.
        if (current(activity).requireView().getContext() != activity) throw new AssertionError("the old activity's view is shown");
        return screen.cast(current(activity));
    }

    /** Points the app at a server that has stopped: no request gets an answer. */
    static void pointAtNoServer() throws Exception {
        // The server is started and then stopped at once, so the base URL points where nothing
        // answers.
        StoreServer down = StoreServer.start(SEED, 0, false);
        down.stop();
        AppSettingsHolder.Companion.getInstance().setBaseUrl$app_automation_appRelease(down.apiUrl());
    }

    /** Pulls [swipe] down as a finger would: its spinner shows and its listener is told. */
    static void pull(SwipeRefreshLayout swipe) throws Exception {
        // setRefreshing(true) alone never calls the refresh listener, so the private listener
        // field is read and called as a pull would.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
    }

    /** The screen the main activity's navigation host shows. */
    static Fragment current(MainActivity activity) {
        // Idling first lets pending navigation finish before the primary fragment is read.
        ShadowLooper.idleMainLooper();
        NavHostFragment host = (NavHostFragment) activity.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
        return host.getChildFragmentManager().getPrimaryNavigationFragment();
    }

    /** The view of row [position] of a list, scrolled into sight. */
    static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        ShadowLooper.idleMainLooper();
        // A row that is not laid out has no holder, so the scroll and the idle come first. Without
        // them this throws a NullPointerException.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static void awaitToast(String text) throws InterruptedException {
        // Only the latest toast counts, so an earlier toast with the same text does not satisfy
        // this.
        await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The last code the stub sent to [to] (a "+966…" number or an e-mail), and by which channel. */
    static JsonObject otp(StoreServer server, String to) throws Exception {
        // The address is encoded because a raw "+" in a query reads as a space.
        String text = http(server.url() + "/_test/otp?to=" + java.net.URLEncoder.encode(to, "UTF-8"), null);
        return JsonParser.parseString(text).getAsJsonObject().getAsJsonObject("data");
    }

    /** The stub's stored records under [key] (carts, orders, comments, notify_requests, uploads). */
    static com.google.gson.JsonArray state(StoreServer server, String key) throws Exception {
        return JsonParser.parseString(http(server.url() + "/_test/state?key=" + key, null)).getAsJsonObject().getAsJsonArray("data");
    }

    /**
     * Sends a page's form as a browser would ([form] url-encoded; null: a GET) and gives the
     * events the answer page fires, each {event, json}.
     */
    static List<String[]> pageEvents(String url, String form) throws Exception {
        // Group 1 is the event name. Group 2 is the single-quoted JSON argument, which may hold
        // backslash escapes, including escaped quotes.
        Matcher events = Pattern.compile("window\\.Android\\.customEventWithData\\('([^']*)', '((?:[^'\\\\]|\\\\.)*)'\\);")
                .matcher(http(url, form));
        List<String[]> found = new ArrayList<>();
        while (events.find()) {
            // The escapes are undone here, with "\\\\" turned back last so an escaped backslash
            // stays a single backslash.
            found.add(new String[]{events.group(1), events.group(2).replace("\\u003c", "<").replace("\\'", "'").replace("\\\\", "\\")});
        }
        return found;
    }

    /**
     * Sends an API call as the app would, with the token in memory: [json] posted to [path]; the
     * answer's data.
     */
    static JsonObject post(StoreServer server, String path, String json) throws Exception {
        // With no token in memory nothing is sent under Authorization, and the stub sees a guest.
        String answer = http(server.apiUrl() + path, json, "application/json", AppSettingsHolder.Companion.getToken());
        return JsonParser.parseString(answer).getAsJsonObject().getAsJsonObject("data");
    }

    /** Sets order [id]'s status in the stub as the store's staff would ([slug]: in_progress, delivered…). */
    static void orderStatus(StoreServer server, long id, String slug) throws Exception {
        // The slug goes into the JSON unescaped, so it must be a plain word such as delivered.
        http(server.url() + "/_test/orders/" + id + "/status", "{\"slug\":\"" + slug + "\"}", "application/json", null);
    }

    /** Merges [json]'s keys into the store's app settings, as the store's staff would set them. */
    static void appSettings(StoreServer server, String json) throws Exception {
        http(server.url() + "/_test/settings", json, "application/json", null);
    }

    private static String http(String url, String form) throws Exception {
        return http(url, form, "application/x-www-form-urlencoded", null);
    }

    private static String http(String url, String body, String type, String token) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        if (token != null) connection.setRequestProperty("Authorization", "Bearer " + token);
        if (body != null) {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", type);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        // Answers of 400 and above are read from the error stream, so their bodies come back as
        // text rather than throwing.
        try (InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
