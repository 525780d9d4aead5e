/*
 * Drives the categories tab of MainActivity under Robolectric against the store server. It covers
 * the cached list shown when the server cannot be reached, the refresh that replaces it, and
 * categories that expand in place into their sub-categories before a sub-category opens its
 * product list.
 */
package com.elmerio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.elmerio.controller.activities.mainActivity.MainActivity;
import com.elmerio.controller.fragments.main.categories.CategoriesFragment;
import com.elmerio.controller.fragments.sub.productsCategory.ProductsCategoryFragment;
import com.elmerio.model.singleton.AppSettingsHolder;
import com.elmerio.optique.R;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static com.elmerio.StoreStub.context;
import static com.elmerio.StoreStub.current;
import static com.elmerio.StoreStub.startMain;
import static com.elmerio.StoreStub.row;

/** The categories tab, from MainActivity's start. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CategoriesTest extends StoreTest {
    /**
     * Menu item id of the categories tab, passed to setSelectedItemId.
     */
    private static final int CATEGORIES_TAB = 1;

    private static CategoriesFragment openTab(MainActivity activity) throws Exception {
        ((BottomNavigationView) activity.findViewById(R.id.bottom_navigation)).setSelectedItemId(CATEGORIES_TAB);
        // Waits for the view as well as the fragment, because callers go straight to requireView.
        StoreStub.await(() -> current(activity) instanceof CategoriesFragment && current(activity).getView() != null);
        return (CategoriesFragment) current(activity);
    }

    private static String name(RecyclerView list, int position) {
        return ((TextView) row(list, position).findViewById(R.id.tv_name)).getText().toString();
    }

    @Test
    public void theCachedListShowsFirstAndAPullLoadsTheServersWithOffersFirst() throws Exception {
        MainActivity activity = startMain();
        // A single cached category is written to default preferences under "categories_api" before
        // the tab opens, so the tab can read it.
        PreferenceManager.getDefaultSharedPreferences(context()).edit()
                .putString("categories_api", "{\"id\":\"5\",\"id_\":5,\"name\":\"Kept\",\"items\":[]}").apply();
        // With the server unreachable, the load fails with the general error toast, and the list
        // shows only the cached entry.
        StoreStub.pointAtNoServer();
        CategoriesFragment tab = openTab(activity);
        RecyclerView list = tab.requireView().findViewById(R.id.rv_categories);
        SwipeRefreshLayout swipe = tab.requireView().findViewById(R.id.swipe_refresh);
        StoreStub.awaitToast(context().getString(R.string.general_error));
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Kept", name(list, 0));
        assertEquals("Categories", activity.getSupportActionBar().getTitle());

        // Points the app's base URL back at the server so the next refresh can succeed.
        AppSettingsHolder.Companion.getInstance().setBaseUrl$app_automation_appRelease(server.apiUrl());
        StoreStub.pull(swipe);
        // Waits for the four server rows and for the spinner to stop, which marks the end of the
        // refresh.
        StoreStub.await(() -> list.getAdapter().getItemCount() == 4 && !swipe.isRefreshing());
        // "Offers" is placed first, ahead of the main categories.
        assertEquals("Offers", name(list, 0));
        assertEquals("Eyeglasses", name(list, 1));
        // The server's answer replaces the cached copy in preferences.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(context()).getString("categories_api", "").contains("Contact lenses"));
    }

    @Test
    public void theTabTurnedWithTheDeviceOpensACategoryOnTheNewScreen() throws Exception {
        openTab(startMain());
        // Returns the CategoriesFragment found after the configuration change.
        CategoriesFragment tab = StoreStub.rotate(CategoriesFragment.class);
        RecyclerView list = tab.requireView().findViewById(R.id.rv_categories);
        StoreStub.await(() -> list.getAdapter().getItemCount() == 4);
        row(list, 1).performClick();
        // Read with no wait, so the expansion happens in the adapter without a request.
        assertEquals(6, list.getAdapter().getItemCount());
    }

    @Test
    public void aCategoryOpensItsSubCategoriesAndASubCategoryItsProducts() throws Exception {
        MainActivity activity = startMain();
        CategoriesFragment tab = openTab(activity);
        RecyclerView list = tab.requireView().findViewById(R.id.rv_categories);
        StoreStub.await(() -> list.getAdapter().getItemCount() == 4);

        row(list, 1).performClick();
        // Category 1 opens two sub-categories right below it: 4 rows + 2 = 6.
        assertEquals(6, list.getAdapter().getItemCount());
        assertEquals("Men", name(list, 2));
        assertEquals("Women", name(list, 3));
        // Expanding keeps the user on the same screen.
        assertEquals(CategoriesFragment.class, current(activity).getClass());

        // Row 3 is "Women", the second sub-category, which opens its products.
        row(list, 3).performClick();
        StoreStub.await(() -> current(activity) instanceof ProductsCategoryFragment);
        // The product list receives the sub-category's id, 12, as the "item_id" string argument.
        assertEquals("12", current(activity).requireArguments().getString("item_id"));
    }
}
