/*
 * Tests the settings ("More") tab of MainActivity under Robolectric. Each test starts the app with
 * StoreStub's steps and opens the tab with openSettings. It then reads the settings list through
 * row, items and name, clicks rows, and checks the intents the activity started, the default
 * shared preferences and the rebuilt screens. openSettings returns only once the fragment's list
 * holds four about entries and the header's spinner holds three currencies. That is why the later
 * helpers can fetch bound rows without waiting again. The stub's base address comes from the
 * `server` field inherited from StoreTest.
 */
package com.elmerio;

import static com.elmerio.StoreStub.context;
import static com.elmerio.StoreStub.current;
import static com.elmerio.StoreStub.row;
import static com.elmerio.StoreStub.signIn;
import static com.elmerio.StoreStub.startMain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elmerio.controller.activities.authActivity.AuthActivity;
import com.elmerio.controller.activities.mainActivity.MainActivity;
import com.elmerio.controller.fragments.main.settings.SettingsFragment;
import com.elmerio.controller.fragments.main.settings.settingsView.extensionView.LoginView;
import com.elmerio.controller.fragments.main.settings.settingsView.extensionView.itemCurrencyView.RestaurantCurrencyView;
import com.elmerio.controller.fragments.main.shoppingFeed.ShoppingFeedFragment;
import com.elmerio.controller.fragments.sub.productDetails.ProductDetailsFragment;
import com.elmerio.helpers.ViewUtils;
import com.elmerio.optique.R;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.Locale;

/** The settings tab ("More"), from MainActivity's start against the store stub. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SettingsTest extends StoreTest {
    /**
     * Passed to setSelectedItemId, so it acts as the settings menu item's id.
     */
    private static final int SETTINGS_TAB = 4;

    /** Opens the settings tab, once its list shows the about entries and the currencies. */
    static SettingsFragment openSettings(MainActivity activity) throws Exception {
        ((BottomNavigationView) activity.findViewById(R.id.bottom_navigation)).setSelectedItemId(SETTINGS_TAB);
        // The condition short-circuits, so each cast runs only after the instanceof check passes.
        // current() idles the main looper on every poll, which lets the tab switch and the list
        // binding go ahead between polls.
        StoreStub.await(() -> current(activity) instanceof SettingsFragment && current(activity).getView() != null
                && ((SettingsFragment) current(activity)).aboutItems.size() == 4
                && currencies((SettingsFragment) current(activity)).getCount() == 3);
        // Fetched again after the wait because current() looks up the navigation host's primary
        // fragment at call time.
        return (SettingsFragment) current(activity);
    }

    /** The header's currency picker. */
    static Spinner currencies(SettingsFragment settings) {
        // Row 0 of the settings list is the header, and its currency view exposes its spinner as a
        // field.
        return ((RestaurantCurrencyView) row(list(settings), 0).findViewById(R.id.currency_view)).spinner;
    }

    static RecyclerView list(SettingsFragment settings) {
        // requireView throws IllegalStateException when the fragment has no view; openSettings
        // waits for getView() to be non-null first.
        return settings.requireView().findViewById(R.id.rv_settings);
    }

    /** The item rows under about entry [position]. */
    static ViewGroup items(SettingsFragment settings, int position) {
        // The tests below treat position 1 as the contact entry and position 2 as the entry whose
        // items open pages on the stub.
        return row(list(settings), position).findViewById(R.id.items_container);
    }

    static String name(View row) {
        return ((TextView) row.findViewById(R.id.tv_name)).getText().toString();
    }

    @Test
    public void theAboutEntriesOpenTheirLinksAndShowFromTheStoreWhenItIsDown() throws Exception {
        MainActivity activity = startMain();
        SettingsFragment settings = openSettings(activity);
        assertEquals("More", activity.getSupportActionBar().getTitle());
        assertEquals("Contact us", name(row(list(settings), 1)));
        assertEquals(4, items(settings, 1).getChildCount());
        View call = items(settings, 1).getChildAt(1);
        assertEquals("Call us", name(call));
        // The click should start an ACTION_VIEW intent carrying a tel: URI. The shadow records the
        // intent rather than launching anything, so getNextStartedActivity can read it back.
        call.findViewById(R.id.about_row).performClick();
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, dial.getAction());
        assertEquals("tel:+966112345678", dial.getDataString());
        items(settings, 2).getChildAt(0).findViewById(R.id.about_row).performClick();
        String page = shadowOf(activity).getNextStartedActivity().getDataString();
        assertEquals(server.url() + "/web/pages/1", page);
        // The page address is fetched over real HTTP from the stub, which checks that the link
        // points at a page the stub actually serves.
        try (java.io.InputStream in = new java.net.URL(page).openStream()) {
            assertTrue(new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8).contains("<title>About us</title>"));
        }
        assertEquals("VAT number 300000000000003", name(row(list(settings), 3)));

        // A second server is started and stopped at once, so requests to the new base URL get no
        // answer. The about entries that still show must then come from settings stored during the
        // first start.
        StoreStub.pointAtNoServer();
        // startMainAnyway skips startMain's wait for the home feed, which never fills while the
        // server is down.
        SettingsFragment again = openSettings(startMainAnyway());
        assertEquals("Shipping policy", name(items(again, 2).getChildAt(1)));
    }

    @Test
    public void theTabTurnedWithTheDeviceOpensItsLinksFromTheNewScreen() throws Exception {
        openSettings(startMain());
        // rotate recreates the activity and returns the settings fragment only once its view
        // belongs to the new activity.
        SettingsFragment settings = StoreStub.rotate(SettingsFragment.class);
        // The new view binds its list afresh, so the wait for the four about entries is repeated
        // before rows are read.
        StoreStub.await(() -> settings.aboutItems.size() == 4);
        items(settings, 1).getChildAt(1).findViewById(R.id.about_row).performClick();
        // The intent is read from the new activity's shadow, because the click on the rebuilt row
        // starts it from there.
        assertEquals("tel:+966112345678", shadowOf(settings.requireActivity()).getNextStartedActivity().getDataString());
    }

    /** MainActivity started with no answer expected: the stored settings show its screens. */
    static MainActivity startMainAnyway() {
        // Builds MainActivity straight through Robolectric, so it returns as soon as setup
        // finishes and waits for nothing.
        return org.robolectric.Robolectric.buildActivity(MainActivity.class).setup().visible().get();
    }

    @Test
    public void aPickedCurrencyPricesTheNextAnswers() throws Exception {
        MainActivity activity = startMain();
        SettingsFragment settings = openSettings(activity);
        Spinner currencies = currencies(settings);
        assertEquals(0, currencies.getSelectedItemPosition());
        currencies.setSelection(1);
        // The spinner's selection listener runs only once the main looper is idled, and only after
        // that is the "currency" preference written.
        ShadowLooper.idleMainLooper();
        assertEquals("USD", PreferenceManager.getDefaultSharedPreferences(context()).getString("currency", null));

        ((BottomNavigationView) activity.findViewById(R.id.bottom_navigation)).setSelectedItemId(0);
        // Switching to tab 0 puts the feed back, and ProductDetailsTest.open needs it resumed
        // before it can open a product from it.
        StoreStub.await(() -> current(activity) instanceof ShoppingFeedFragment && current(activity).isResumed());
        ProductDetailsFragment product = ProductDetailsTest.open(activity, 2);
        assertEquals("90.72 USD", ((TextView) product.requireView().findViewById(R.id.tv_price)).getText().toString());
    }

    @Test
    public void theLanguageSwitchesToArabicAndTheScreensFollow() throws Exception {
        // The language switch changes the JVM's default locale. The finally block resets it to
        // Locale.US so later tests in the same JVM start in English.
        try {
            MainActivity activity = startMain();
            SettingsFragment settings = openSettings(activity);
            TextView language = row(list(settings), 0).findViewById(R.id.tv_language);
            assertEquals("Language: English", language.getText().toString());
            language.performClick();
            ShadowLooper.idleMainLooper();
            assertEquals("ar", Locale.getDefault().getLanguage());
            assertEquals("ar", PreferenceManager.getDefaultSharedPreferences(context()).getString("language", null));
            // The app starts anew, so its screens are new ones in that language, as at a start.
            assertTrue(activity.isFinishing());
            Intent restart = shadowOf(activity).getNextStartedActivity();
            SettingsFragment again = openSettings(org.robolectric.Robolectric.buildActivity(MainActivity.class, restart).setup().visible().get());
            assertEquals("Language: العربية", ((TextView) row(list(again), 0).findViewById(R.id.tv_language)).getText().toString());
        } finally {
            Locale.setDefault(Locale.US);
        }
    }

    @Test
    public void aCustomerTogglesNotificationsAndLogsOutAndAGuestIsOfferedTheLogIn() throws Exception {
        // Signing in before the start makes the header show the customer's controls: the
        // notification switch and logout, without the login button.
        signIn();
        MainActivity activity = startMain();
        SettingsFragment settings = openSettings(activity);
        View header = row(list(settings), 0);
        SwitchCompat notifications = header.findViewById(R.id.switch_notifications);
        assertEquals(View.VISIBLE, notifications.getVisibility());
        assertTrue(notifications.isChecked());
        notifications.performClick();
        // Checked without idling the looper, so the click must write the preference at once.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(context()).getBoolean("notifications_enabled", true));
        assertEquals(View.GONE, header.findViewById(R.id.btn_login).getVisibility());

        header.findViewById(R.id.view_logout).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(ViewUtils.isGuest(context()));
        // The header row is fetched again because logging out rebinds the list, and the old view
        // may no longer be the shown one.
        View guest = row(list(settings), 0);
        assertEquals(View.GONE, guest.findViewById(R.id.switch_notifications).getVisibility());
        assertEquals(View.GONE, guest.findViewById(R.id.view_logout).getVisibility());
        ((LoginView) guest.findViewById(R.id.btn_login)).authenticateText.performClick();
        // The login text is expected to start AuthActivity for a result, which the shadow records
        // as a started activity for result.
        assertEquals(AuthActivity.class.getName(), shadowOf(activity).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }
}
