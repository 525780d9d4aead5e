/*
 * Robolectric tests that start MainActivity against the store stub and check what it builds from
 * the store's settings. Expected values are read from the seed file StoreStub.SEED or from string
 * resources where possible, so a change to the seed moves the expectations with it. The cases are:
 * tabs and toolbar colour drawn from settings.app, the settings loader's sequence of results for a
 * rejected token and for an unreachable server, a screen's title argument reaching the action bar,
 * the loader hidden once the activity stops, and the fallback toast text.
 */
package com.elmerio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;

import androidx.lifecycle.LiveData;
import androidx.navigation.fragment.NavHostFragment;

import com.elmerio.controller.activities.mainActivity.MainActivity;
import com.elmerio.controller.fragments.BaseFragment;
import com.elmerio.model.enums.FragmentFunctionType;
import com.elmerio.model.singleton.AppSettingsHolder;
import com.elmerio.optique.R;
import com.elmerio.settings.AppSettingsHolder2;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import app.core.common.results.AnalyticsResult;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends StoreTest {
    @Test
    public void appStartsWithTabsAndToolbarFromStoreSettings() throws Exception {
        // Fails early if Robolectric built a default application instead of the app's own
        // AppConfige class, since every check below depends on it.
        assertEquals(AppConfige.class, RuntimeEnvironment.getApplication().getClass());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Menu tabs = ((BottomNavigationView) activity.findViewById(R.id.bottom_navigation)).getMenu();
        // The menu is filled only after the settings arrive, so asserting straight after setup
        // could see zero tabs; the wait holds until at least one tab exists.
        StoreStub.await(() -> tabs.size() > 0);

        // Reads settings.app from the same seed file the stub serves; the tab titles are collected
        // in array order, so the list comparison below also checks tab order.
        JsonObject app = JsonParser.parseString(new String(Files.readAllBytes(StoreStub.SEED)))
                .getAsJsonObject().getAsJsonObject("settings").getAsJsonObject("app");
        List<String> expected = new ArrayList<>();
        for (JsonElement tab : app.getAsJsonObject("tab_bar").getAsJsonArray("tabs")) {
            expected.add(tab.getAsJsonObject().get("text").getAsString());
        }
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < tabs.size(); i++) shown.add(tabs.getItem(i).getTitle().toString());
        assertEquals(expected, shown);
        View toolbar = activity.findViewById(R.id.toolbar);
        assertTrue(toolbar.isShown());
        // The toolbar background must be a ColorDrawable for the cast to work; its colour is
        // compared with the parsed colors.action_bar string from the seed.
        assertEquals(Color.parseColor(app.getAsJsonObject("colors").get("action_bar").getAsString()),
                ((ColorDrawable) toolbar.getBackground()).getColor());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.nav_host_fragment).getVisibility());
    }

    @Test
    public void failedAnswerReachesCallerAsFailedWithServerMessage() throws Exception {
        List<AnalyticsResult<?>> results = new ArrayList<>();
        // A token the stub does not accept makes the settings request fail; it is cleared in
        // finally so later tests never inherit it, even when the wait below throws.
        AppSettingsHolder.Companion.setToken("not-a-customer");
        try {
            LiveData<AnalyticsResult<?>> answer = AppSettingsHolder2.getInstance().load(RuntimeEnvironment.getApplication());
            answer.observeForever(results::add);
            // Exactly three emissions are expected, in order: IN_PROGRESS when the load starts,
            // FAILED carrying the server's alert text, then COMPLETE.
            StoreStub.await(() -> results.size() == 3);
        } finally {
            AppSettingsHolder.Companion.setToken(null);
        }
        assertEquals(AnalyticsResult.Status.IN_PROGRESS, results.get(0).status);
        assertEquals(AnalyticsResult.Status.FAILED, results.get(1).status);
        assertEquals("Your session has ended, please log in again", results.get(1).alertMessage);
        assertEquals(AnalyticsResult.Status.COMPLETE, results.get(2).status);

        // No answer at all: FAILED with no server text (the host shows its own).
        StoreStub.pointAtNoServer();
        // The same list is reused for the second load, so it is emptied first; otherwise the
        // size-3 wait would be met at once by the old results.
        results.clear();
        AppSettingsHolder2.getInstance().load(RuntimeEnvironment.getApplication()).observeForever(results::add);
        StoreStub.await(() -> results.size() == 3);
        assertEquals(AnalyticsResult.Status.FAILED, results.get(1).status);
        // With no reply to read, the FAILED result has no alert text, leaving the wording to the
        // host.
        assertEquals(null, results.get(1).alertMessage);
    }

    @Test
    public void screenTitleReachesToolbarAndStoppedScreenHidesLoader() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        BaseFragment screen = new BaseFragment();
        Bundle args = new Bundle();
        args.putString("the_title", "Orders");
        screen.setArguments(args);
        // The screen takes the home screen's place, as navigating to it does.
        NavHostFragment host = (NavHostFragment) activity.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
        // Waits until the nav host has put up its start screen; replacing before that could race
        // with the initial navigation and lose the replacement.
        StoreStub.await(() -> host.getChildFragmentManager().getPrimaryNavigationFragment() != null);
        // commitNow runs the replace synchronously, so the title set from the "the_title" argument
        // can be checked on the next line without idling the looper.
        host.getChildFragmentManager().beginTransaction().replace(R.id.nav_host_fragment, screen).commitNow();
        assertEquals("Orders", activity.getSupportActionBar().getTitle());

        // Drives the loader through the fragment's callback, the path a real screen uses, rather
        // than calling the activity directly.
        screen.callback.onFragmentFunction(FragmentFunctionType.ShowLoader, null);
        assertTrue(activity.findViewById(R.id.loader_view).isShown());
        // Pausing then stopping the activity must leave the loader GONE, not just unseen behind a
        // stopped window.
        controller.pause().stop();
        assertEquals(View.GONE, activity.findViewById(R.id.loader_view).getVisibility());
    }

    @Test
    public void failedToastWithoutMessageShowsGeneralError() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.onFragmentFunction(FragmentFunctionType.ShowElmerioFailedToast, null);
        // Idling the main looper runs the queued work so the toast exists before its text is read.
        ShadowLooper.idleMainLooper();
        // A failed-toast request with a null message falls back to the general_error string.
        assertEquals(activity.getString(R.string.general_error), ShadowToast.getTextOfLatestToast());
    }
}
