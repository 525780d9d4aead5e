/*
 * Robolectric tests for the notifications tab on a fixed 360×640 dp xhdpi screen, reached from
 * MainActivity's bottom navigation. Each test signs in or stays a guest through StoreStub, starts
 * MainActivity, selects the tab and waits for the fragment's view before reading rows of its
 * RecyclerView. The cases cover the guest empty state and sign-in, a cached list kept while the
 * server cannot be reached, refreshing after rotation, paging and reset after leaving the tab, the
 * two kinds of campaign tap, and a signed-in customer with no notifications. A test may replace
 * the shared server with one started on another seed, and must then repoint the app's base URL to
 * it.
 */
package com.elmerio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.elmerio.controller.activities.authActivity.AuthActivity;
import com.elmerio.controller.activities.mainActivity.MainActivity;
import com.elmerio.controller.fragments.main.notifications.NotificationsFragment;
import com.elmerio.controller.fragments.main.shoppingFeed.ShoppingFeedFragment;
import com.elmerio.controller.fragments.sub.productDetails.ProductDetailsFragment;
import com.elmerio.model.singleton.AppSettingsHolder;
import com.elmerio.optique.R;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.nio.file.Files;
import java.nio.file.Path;

import stubserver.StoreServer;

import static com.elmerio.StoreStub.context;
import static com.elmerio.StoreStub.current;
import static com.elmerio.StoreStub.startMain;
import static com.elmerio.StoreStub.row;
import static com.elmerio.StoreStub.signIn;

/** The notifications tab, from MainActivity's start. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class NotificationsTest extends StoreTest {
    /**
     * Passed to setSelectedItemId, so it is the notifications menu item's id, not its position in
     * the bar.
     */
    static final int NOTIFICATIONS_TAB = 3;

    private static NotificationsFragment openTab(MainActivity activity) throws Exception {
        ((BottomNavigationView) activity.findViewById(R.id.bottom_navigation)).setSelectedItemId(NOTIFICATIONS_TAB);
        // Being the current fragment is not enough: the view must exist too, because every helper
        // below calls requireView.
        StoreStub.await(() -> current(activity) instanceof NotificationsFragment && current(activity).getView() != null);
        return (NotificationsFragment) current(activity);
    }

    private static RecyclerView list(NotificationsFragment tab) {
        return tab.requireView().findViewById(R.id.rv_notifications);
    }

    private static String note(RecyclerView list, int position) {
        return ((TextView) row(list, position).findViewById(R.id.tv_note)).getText().toString();
    }

    private static String emptyTitle(NotificationsFragment tab) {
        return ((TextView) tab.requireView().findViewById(R.id.tv_empty_state_title)).getText().toString();
    }

    @Test
    public void aGuestIsAskedToSignInAndThenSeesTheirNotifications() throws Exception {
        MainActivity activity = startMain();
        NotificationsFragment tab = openTab(activity);
        View login = tab.requireView().findViewById(R.id.btn_login);
        // A guest gets the empty state with a login button and the unauthenticated wording instead
        // of a list.
        assertEquals(View.VISIBLE, tab.requireView().findViewById(R.id.notification_empty_state).getVisibility());
        assertEquals(View.VISIBLE, login.getVisibility());
        assertEquals(context().getString(R.string.notification_unauthenticated_user), emptyTitle(tab));
        assertEquals("Alerts", activity.getSupportActionBar().getTitle());

        login.performClick();
        // The login tap starts AuthActivity for a result; the test does not run that screen but
        // signs in through the stub and then hands RESULT_OK back, as a finished sign-in would.
        Intent auth = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(AuthActivity.class.getName(), auth.getComponent().getClassName());
        signIn();
        shadowOf(activity).receiveResult(auth, Activity.RESULT_OK, null);
        // Twenty rows is the first page; the empty state must then be hidden.
        StoreStub.await(() -> list(tab).getAdapter().getItemCount() == 20);
        assertEquals(View.GONE, tab.requireView().findViewById(R.id.notification_empty_state).getVisibility());
        assertEquals("The store replied to your comment on Round frame 1", note(list(tab), 0));
    }

    @Test
    public void theCachedListStaysUntilTheServerAnswersAndAPullLoadsIt() throws Exception {
        signIn();
        MainActivity activity = startMain();
        // Puts one notification under the cache key "notifications_api" before the tab opens,
        // while no server answers, so the tab can only show the cached entry after its failed
        // request.
        PreferenceManager.getDefaultSharedPreferences(context()).edit()
                .putString("notifications_api", "{\"id\":99,\"note\":\"Kept note\",\"read\":1}").apply();
        StoreStub.pointAtNoServer();
        NotificationsFragment tab = openTab(activity);
        // The failed request shows the general error toast, yet the cached row stays on screen and
        // the empty state stays hidden.
        StoreStub.awaitToast(context().getString(R.string.general_error));
        assertEquals(1, list(tab).getAdapter().getItemCount());
        assertEquals("Kept note", note(list(tab), 0));
        assertEquals(View.GONE, tab.requireView().findViewById(R.id.notification_empty_state).getVisibility());

        // Points the app back at the live stub so the pull below can succeed.
        AppSettingsHolder.Companion.getInstance().setBaseUrl$app_automation_appRelease(server.apiUrl());
        SwipeRefreshLayout swipe = tab.requireView().findViewById(R.id.swipe_refresh);
        StoreStub.pull(swipe);
        // Both conditions are needed: the rows can reach 20 before the spinner stops. The cache is
        // then overwritten with the server's list, which contains "Winter sale".
        StoreStub.await(() -> list(tab).getAdapter().getItemCount() == 20 && !swipe.isRefreshing());
        assertTrue(PreferenceManager.getDefaultSharedPreferences(context()).getString("notifications_api", "").contains("Winter sale"));
    }

    @Test
    public void theTabTurnedWithTheDeviceRefreshesOnTheNewScreen() throws Exception {
        signIn();
        openTab(startMain());
        // rotate hands back the fragment recreated on the new activity; the earlier tab reference
        // belongs to the destroyed screen and is not used again.
        NotificationsFragment tab = StoreStub.rotate(NotificationsFragment.class);
        StoreStub.await(() -> list(tab).getAdapter().getItemCount() == 20);
        SwipeRefreshLayout swipe = tab.requireView().findViewById(R.id.swipe_refresh);
        StoreStub.pull(swipe);
        StoreStub.await(() -> !swipe.isRefreshing());
    }

    @Test
    public void theListPagesAndComesBackAtItsFirstPageAfterATap() throws Exception {
        signIn();
        MainActivity activity = startMain();
        NotificationsFragment tab = openTab(activity);
        StoreStub.await(() -> list(tab).getAdapter().getItemCount() == 20);
        // Asking for row 19, the last of the first page, is what makes the list fetch page two; 22
        // rows means that page brought two more.
        row(list(tab), 19);
        StoreStub.await(() -> list(tab).getAdapter().getItemCount() == 22);
        assertEquals("Your order 100006 was canceled", note(list(tab), 21));

        // The comment's product opens; back on the tab, the list is its first page again, not that page added twice.
        row(list(tab), 0).performClick();
        StoreStub.await(() -> current(activity) instanceof ProductDetailsFragment);
        assertEquals(1L, current(activity).requireArguments().getLong("product_id"));
        activity.onBackPressed();
        // Waits for the reload after coming back to finish on page 1; checking the row count alone
        // could catch the 22-row list before it reloads.
        StoreStub.await(() -> current(activity) instanceof NotificationsFragment && current(activity).getView() != null
                && !tab.getViewModel().loading && tab.getViewModel().pagination.getCurrentPage() == 1);
        StoreStub.await(() -> list(tab).getAdapter().getItemCount() == 20);
        // The view model must hold 20 items, so the first page replaced the list rather than being
        // appended to it.
        assertEquals(20, tab.getViewModel().notifications.size());
    }

    @Test
    public void aCampaignOpensItsProductOrTheStore() throws Exception {
        signIn();
        MainActivity activity = startMain();
        NotificationsFragment tab = openTab(activity);
        StoreStub.await(() -> list(tab).getAdapter().getItemCount() == 20);
        // Row 1 is a campaign with a product and opens that product's details; row 2's campaign
        // opens the shopping feed instead.
        row(list(tab), 1).performClick();
        StoreStub.await(() -> current(activity) instanceof ProductDetailsFragment);
        assertEquals(3L, current(activity).requireArguments().getLong("product_id"));

        activity.onBackPressed();
        StoreStub.await(() -> current(activity) instanceof NotificationsFragment && list(tab).getAdapter().getItemCount() == 20);
        row(list(tab), 2).performClick();
        StoreStub.await(() -> current(activity) instanceof ShoppingFeedFragment);
    }

    @Test
    public void aCustomerWithNoNotificationsSeesTheEmptyStateWithoutTheSignInButton() throws Exception {
        // Stops the shared server and starts a new one on a copy of the seed whose notifications
        // array is empty, written to a temporary file.
        server.stop();
        JsonObject seed = JsonParser.parseString(Files.readString(StoreStub.SEED)).getAsJsonObject();
        seed.add("notifications", new JsonArray());
        Path empty = Files.createTempFile("seed", ".json");
        Files.writeString(empty, seed.toString());
        server = StoreServer.start(empty, 0, true);
        // The new server has its own address, so the base URL must follow it before signing in.
        AppSettingsHolder.Companion.getInstance().setBaseUrl$app_automation_appRelease(server.apiUrl());
        signIn();
        MainActivity activity = startMain();
        NotificationsFragment tab = openTab(activity);
        // Waits for loading to end, no next page, and the empty answer written to the cache; only
        // then does the empty state reflect the server's reply rather than the initial screen.
        StoreStub.await(() -> !tab.getViewModel().loading && tab.getViewModel().pagination.getNext() == null
                && PreferenceManager.getDefaultSharedPreferences(context()).contains("notifications_api"));
        assertEquals(0, list(tab).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, tab.requireView().findViewById(R.id.notification_empty_state).getVisibility());
        // A signed-in customer sees the empty-state wording for users, without the sign-in button.
        assertEquals(View.GONE, tab.requireView().findViewById(R.id.btn_login).getVisibility());
        assertEquals(context().getString(R.string.notification_empty_state_message_auth_user), emptyTitle(tab));
    }
}
