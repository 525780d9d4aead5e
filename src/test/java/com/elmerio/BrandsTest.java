/*
 * Tests the brands screen reached from the home feed's brands section: paging, search, refresh,
 * the grid and list tabs, and a brand's products with favourite, cart and open. Each test starts
 * MainActivity anew through StoreStub.startMain and waits with StoreStub.await for the stub
 * server's pages to arrive. current gives the fragment on screen and state the stub's stored
 * collections, which the favourite and cart taps are checked against. Favourites and the cart need
 * a session, so that test calls StoreStub.signIn before the start.
 */
package com.elmerio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.elmerio.controller.activities.mainActivity.MainActivity;
import com.elmerio.controller.fragments.main.shoppingFeed.ShoppingFeedFragment;
import com.elmerio.controller.fragments.sub.brandDetails.BrandDetailsFragment;
import com.elmerio.controller.fragments.sub.brands.BrandsFragment;
import com.elmerio.controller.fragments.sub.brands.BrandsViewModel;
import com.elmerio.controller.fragments.sub.productDetails.ProductDetailsFragment;
import com.elmerio.optique.R;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import static com.elmerio.StoreStub.current;
import static com.elmerio.StoreStub.row;
import static com.elmerio.StoreStub.startMain;
import static com.elmerio.StoreStub.state;

/** The brands list and a brand's products, from MainActivity's start. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class BrandsTest extends StoreTest {

    /** The brands screen, opened from a brand of the home feed's brands section. */
    private static BrandsFragment openBrands(MainActivity activity) throws Exception {
        // Row 5 of the home list is the brands section. Its inner rv_items list holds the brands,
        // and tapping the first one opens the brands screen.
        RecyclerView brands = row(activity.findViewById(R.id.rv_home_page), 5).findViewById(R.id.rv_items);
        row(brands, 0).performClick();
        // Navigation commits asynchronously, so the wait covers both the fragment and its view.
        StoreStub.await(() -> current(activity) instanceof BrandsFragment && current(activity).getView() != null);
        BrandsFragment screen = (BrandsFragment) current(activity);
        // At least 20 items in the grid's adapter means the first page has been loaded.
        StoreStub.await(() -> screen.getViewModel().getSecondaryAdapter().getItemCount() >= 20);
        return screen;
    }

    private static String name(RecyclerView list, int position) {
        return ((TextView) row(list, position).findViewById(R.id.tv_item)).getText().toString();
    }

    @Test
    public void theBrandsListPagesSearchesAndRefreshes() throws Exception {
        MainActivity activity = startMain();
        BrandsFragment screen = openBrands(activity);
        BrandsViewModel viewModel = screen.getViewModel();
        RecyclerView list = screen.requireView().findViewById(R.id.rv_brands);
        assertEquals("Brands", activity.getSupportActionBar().getTitle());
        // The first brand of the first page.
        assertEquals("Lumen", name(list, 0));
        // The grid asks for the next page as soon as it lays out its first 20 (the scroll listener's reach).
        StoreStub.await(() -> viewModel.getSecondaryAdapter().getItemCount() == 24 && viewModel.getPagination().getNext() == null);
        // The list's row adapter holds the same 24 brands as the grid's adapter.
        assertEquals(24, viewModel.getBrandsAdapter().getItemCount());

        ((TextView) screen.requireView().findViewById(R.id.et_search)).setText("vis");
        // Typing "vis" filters the list down to a single brand.
        StoreStub.await(() -> viewModel.getSecondaryAdapter().getItemCount() == 1);
        assertEquals("Vista", name(list, 0));
        ((TextView) screen.requireView().findViewById(R.id.et_search)).setText("zzz");
        // A search with no match shows the empty view.
        StoreStub.await(() -> screen.requireView().findViewById(R.id.brands_empty_view).getVisibility() == View.VISIBLE);

        ((TextView) screen.requireView().findViewById(R.id.et_search)).setText("");
        // Clearing the search brings back all 24 brands.
        StoreStub.await(() -> viewModel.getSecondaryAdapter().getItemCount() == 24);
        // With brands shown again, the empty view is hidden.
        assertEquals(View.GONE, screen.requireView().findViewById(R.id.brands_empty_view).getVisibility());
        // Pulled once the list has settled: the spinner stops when the refresh's first page is in.
        SwipeRefreshLayout swipe = screen.requireView().findViewById(R.id.swipe_refresh);
        StoreStub.pull(swipe);
        // The spinner stopping marks the refresh as done.
        StoreStub.await(() -> !swipe.isRefreshing());
        // After a refresh the first page is back, starting from Lumen again.
        assertTrue(viewModel.getSecondaryAdapter().getItemCount() >= 20);
        assertEquals("Lumen", name(list, 0));
    }

    @Test
    public void theTabsSwitchBetweenTheGridAndTheList() throws Exception {
        MainActivity activity = startMain();
        BrandsFragment screen = openBrands(activity);
        RecyclerView list = screen.requireView().findViewById(R.id.rv_brands);
        // The screen opens on the grid.
        assertTrue(list.getLayoutManager() instanceof StaggeredGridLayoutManager);
        ViewGroup tabs = screen.requireView().findViewById(R.id.tab_view);
        // The second tab switches the same RecyclerView to a linear layout with the brands
        // adapter; idling lets the switch run.
        tabs.getChildAt(1).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(list.getLayoutManager() instanceof LinearLayoutManager);
        assertSame(screen.getViewModel().getBrandsAdapter(), list.getAdapter());
        tabs.getChildAt(0).performClick();
        ShadowLooper.idleMainLooper();
        // The first tab puts the grid's adapter back.
        assertSame(screen.getViewModel().getSecondaryAdapter(), list.getAdapter());
    }

    @Test
    public void aBrandShowsItsProductsWhichAreFavouritedGoToTheCartAndOpen() throws Exception {
        // Favourites and the cart ask a guest to log in, so a session is set first.
        StoreStub.signIn();
        MainActivity activity = startMain();
        BrandsFragment screen = openBrands(activity);
        // Row 1 of the grid opens the brand titled Vista.
        row(screen.requireView().findViewById(R.id.rv_brands), 1).performClick();
        StoreStub.await(() -> current(activity) instanceof BrandDetailsFragment && current(activity).getView() != null);
        BrandDetailsFragment brand = (BrandDetailsFragment) current(activity);
        // The brand's products have arrived once the view model holds 12.
        StoreStub.await(() -> brand.getViewModel().products.size() == 12);
        RecyclerView grid = brand.requireView().findViewById(R.id.rv_products);
        assertEquals("Vista", ((TextView) row(grid, 0).findViewById(R.id.tv_brand_name)).getText().toString());
        assertEquals("Vista", activity.getSupportActionBar().getTitle());

        row(grid, 1).findViewById(R.id.btn_favorite).performClick();
        StoreStub.awaitToast(activity.getString(R.string.success_add_to_favorite));
        // The favourite tap is stored in the stub's favorites collection, which then holds 3
        // entries.
        assertEquals(3, state(server, "favorites").size());
        row(grid, 1).findViewById(R.id.btn_add_cart).performClick();
        StoreStub.awaitToast("Added to cart");
        // One unit into the cart creates one cart in the stub.
        assertEquals(1, state(server, "carts").size());
        row(grid, 1).performClick();
        StoreStub.await(() -> current(activity) instanceof ProductDetailsFragment);
        // Tapping grid row 1 must open ProductDetailsFragment with the id of the view model's
        // first product as "product_id".
        assertEquals((long) brand.getViewModel().products.get(0).getId(), current(activity).requireArguments().getLong("product_id"));
    }

    @Test
    public void aBrandTurnedWithTheDeviceShowsItsProductsAndOpensOne() throws Exception {
        MainActivity activity = startMain();
        row(openBrands(activity).requireView().findViewById(R.id.rv_brands), 1).performClick();
        StoreStub.await(() -> current(activity) instanceof BrandDetailsFragment && current(activity).getView() != null);
        // StoreStub.rotate rebuilds the activity and returns the new BrandDetailsFragment, so
        // later lookups go through its new activity.
        BrandDetailsFragment brand = StoreStub.rotate(BrandDetailsFragment.class);
        StoreStub.await(() -> brand.getViewModel().products.size() == 12);
        MainActivity turned = (MainActivity) brand.requireActivity();
        row(brand.requireView().findViewById(R.id.rv_products), 1).performClick();
        // The rebuilt screen still opens a product from its grid.
        StoreStub.await(() -> current(turned) instanceof ProductDetailsFragment);
    }

    @Test
    public void theHomeStripsBrandsTabShowsTheBrandsInTheFeed() throws Exception {
        MainActivity activity = startMain();
        TabLayout strip = activity.findViewById(R.id.category_tabs);
        // The last tab of the home strip is the brands tab.
        strip.getTabAt(strip.getTabCount() - 1).select();
        StoreStub.await(() -> activity.findViewById(R.id.brand_container).getVisibility() == View.VISIBLE);
        ShoppingFeedFragment feed = (ShoppingFeedFragment) current(activity);
        // The feed shows BrandsFragment as a child in brand_container instead of navigating to it.
        StoreStub.await(() -> feed.getChildFragmentManager().findFragmentById(R.id.brand_container) instanceof BrandsFragment);
        BrandsFragment brands = (BrandsFragment) feed.getChildFragmentManager().findFragmentById(R.id.brand_container);
        StoreStub.await(() -> brands.getViewModel().getSecondaryAdapter().getItemCount() >= 20);
        // While the brands show, the home list is hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.rv_home_page).getVisibility());
    }
}
