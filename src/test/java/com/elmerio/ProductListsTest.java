/*
 * Checks the product lists and the wish list reached from MainActivity under Robolectric: the
 * drawer's categories and offers, home search, home tags and show-all links, sorting, the list
 * layout, and the favourite and cart buttons in cells. start builds the activity through a
 * controller, so tests can recreate it, and waits until the shopping feed has items. awaitList
 * waits for a ProductsCategoryFragment holding an exact number of products. The tests compare the
 * view models' lists with the state the stub stored, read through the server field.
 */
package com.elmerio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elmerio.controller.activities.mainActivity.MainActivity;
import com.elmerio.controller.fragments.main.shoppingFeed.ShoppingFeedFragment;
import com.elmerio.controller.fragments.sub.favoritesList.FavoritesListFragment;
import com.elmerio.controller.fragments.sub.productsCategory.ProductsCategoryFragment;
import com.elmerio.model.components.Product;
import com.elmerio.optique.R;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import app.core.helpers.ReOrderHelper;

import static com.elmerio.StoreStub.awaitToast;
import static com.elmerio.StoreStub.context;
import static com.elmerio.StoreStub.current;
import static com.elmerio.StoreStub.row;
import static com.elmerio.StoreStub.signIn;

/** The product lists (category, offers, search, tag, show all) and the wish list, from MainActivity's start. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ProductListsTest extends StoreTest {
    private static ActivityController<MainActivity> start() throws Exception {
        // setup and visible take the activity to resumed and attach its window, so clicks and
        // layouts work in the tests.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup().visible();
        // A shopping feed with items means the home page has loaded, which the drawer and the home
        // rows rely on.
        StoreStub.await(() -> current(controller.get()) instanceof ShoppingFeedFragment
                && ((ShoppingFeedFragment) current(controller.get())).getViewModel().feedAdapter.getItemCount() > 0);
        return controller;
    }

    /** Taps row [position] of the drawer's categories and waits for the list it opens to hold [size] products. */
    private static ProductsCategoryFragment openDrawerCategory(MainActivity activity, int position, int size) throws Exception {
        row(activity.findViewById(R.id.rv_categories), position).performClick();
        return awaitList(activity, size);
    }

    private static ProductsCategoryFragment awaitList(MainActivity activity, int size) throws Exception {
        StoreStub.await(() -> current(activity) instanceof ProductsCategoryFragment
                && ((ProductsCategoryFragment) current(activity)).getViewModel().products.size() == size);
        return (ProductsCategoryFragment) current(activity);
    }

    /** The home section at [position]'s first item, or its "show all" link. */
    private static View homeSection(MainActivity activity, int position) {
        return row(activity.findViewById(R.id.rv_home_page), position);
    }

    private static List<Long> ids(ProductsCategoryFragment list) {
        List<Long> ids = new ArrayList<>();
        // Ids are kept in list order, so tests can check sort order and duplicates.
        for (Product product : list.getViewModel().products) ids.add(product.getId());
        return ids;
    }

    private static void refresh(View root) throws Exception {
        StoreStub.pull(root.findViewById(R.id.swipe_refresh));
    }

    @Test
    public void aCategoryIsSortedFromTheSheetAndKeepsItsSortAfterARotation() throws Exception {
        ActivityController<MainActivity> controller = start();
        ProductsCategoryFragment list = openDrawerCategory(controller.get(), 1, 22);
        list.requireView().findViewById(R.id.sorting_view).performClick();
        ShadowLooper.idleMainLooper();
        // The sort sheet is found on the activity by its plain tag.
        Fragment sheet = controller.get().getSupportFragmentManager().findFragmentByTag("SortOptionsBottomSheetFragment");
        RadioGroup options = sheet.requireView().findViewById(R.id.radio_group);
        // There are four sort options; child 1 puts the cheapest first, as the wait below checks.
        assertEquals(4, options.getChildCount());
        ((RadioButton) options.getChildAt(1)).setChecked(true);
        // Both pages come in the cheapest-first order: product 21 first, no product twice.
        StoreStub.await(() -> list.getViewModel().products.size() == 20 && ids(list).get(0) == 21L);
        // Reaching row 19, the last of the first 20, comes before the wait for all 22.
        row(list.requireView().findViewById(R.id.rv_products), 19);
        StoreStub.await(() -> list.getViewModel().products.size() == 22);
        // 22 distinct ids out of 22 means no product came on both pages.
        assertEquals(22, ids(list).stream().distinct().count());

        // recreate builds a new activity and fragment, and the sort must survive it.
        controller.recreate();
        ProductsCategoryFragment again = (ProductsCategoryFragment) current(controller.get());
        // The fragment's view must belong to the new activity, not to the one torn down.
        assertSame(controller.get(), again.requireView().getContext());
        // Clearing the list before the pull means the 22 counted afterwards come from a fresh
        // load, still led by product 21.
        again.getViewModel().products.clear();
        refresh(again.requireView());
        StoreStub.await(() -> again.getViewModel().products.size() == 22);
        assertEquals(21L, (long) ids(again).get(0));
    }

    @Test
    public void theListLayoutChosenOnOneListIsKeptForTheNext() throws Exception {
        MainActivity activity = start().get();
        ProductsCategoryFragment list = openDrawerCategory(activity, 1, 22);
        RecyclerView products = list.requireView().findViewById(R.id.rv_products);
        // The first layout uses footerAdapter; tab 1 switches the list to productsAdapter.
        assertSame(list.getViewModel().footerAdapter, products.getAdapter());
        ((ViewGroup) list.requireView().findViewById(R.id.tab_view)).getChildAt(1).performClick();
        ShadowLooper.idleMainLooper();
        assertSame(list.getViewModel().productsAdapter, products.getAdapter());

        activity.getOnBackPressedDispatcher().onBackPressed();
        // Back leaves the list, and the next category still opens with productsAdapter, so the
        // layout choice outlives the fragment that made it.
        ProductsCategoryFragment next = openDrawerCategory(activity, 2, 2);
        RecyclerView nextProducts = next.requireView().findViewById(R.id.rv_products);
        assertSame(next.getViewModel().productsAdapter, nextProducts.getAdapter());
    }

    @Test
    public void theDrawersOffersListShowsTheProductsOnSaleWithoutSorting() throws Exception {
        MainActivity activity = start().get();
        // Drawer row 0 is the offers list, holding 4 products, each with a special price.
        ProductsCategoryFragment list = openDrawerCategory(activity, 0, 4);
        assertEquals("Special offers", activity.getSupportActionBar().getTitle());
        for (Product product : list.getViewModel().products) assertTrue(product.getHasSpecialPrice());
        assertEquals(View.GONE, list.requireView().findViewById(R.id.sorting_view).getVisibility());
    }

    @Test
    public void aSearchFromTheHomeBarListsTheMatchingProductsAndAnEmptyOneIsRefused() throws Exception {
        MainActivity activity = start().get();
        EditText search = activity.findViewById(R.id.etSearch);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.search_bar).getVisibility());
        search.setText("aviator");
        // onEditorAction with IME_ACTION_SEARCH runs the search as the keyboard's search key
        // would.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ProductsCategoryFragment list = awaitList(activity, 5);
        assertEquals("Search results for aviator", activity.getSupportActionBar().getTitle());
        for (Product product : list.getViewModel().products) assertTrue(product.getName().startsWith("Aviator"));

        activity.getOnBackPressedDispatcher().onBackPressed();
        ShadowLooper.idleMainLooper();
        search.setText("");
        // An empty word is refused by a toast, and the list then current holds no products.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        awaitToast("Enter a word to search for");
        assertTrue(((ProductsCategoryFragment) current(activity)).getViewModel().products.isEmpty());
    }

    @Test
    public void aHomeTagListsItsProducts() throws Exception {
        MainActivity activity = start().get();
        // Home row 8 holds the tags; tag 1 is "Classic".
        RecyclerView tags = homeSection(activity, 8).findViewById(R.id.rv_items);
        assertEquals("Classic", ((TextView) row(tags, 1).findViewById(R.id.tv_item)).getText().toString());
        row(tags, 1).performClick();
        ProductsCategoryFragment list = awaitList(activity, 6);
        // The tag's six products come in this exact order: ids 10 down to 6, then 1.
        assertEquals(List.of(10L, 9L, 8L, 7L, 6L, 1L), ids(list));
    }

    @Test
    public void theBestSellingRowsShowAllListsTheMostSoldFirst() throws Exception {
        MainActivity activity = start().get();
        homeSection(activity, 9).findViewById(R.id.tv_show_all).performClick();
        // Show all lists 24 products, ordered by units sold.
        ProductsCategoryFragment list = awaitList(activity, 24);
        assertEquals("Best selling", activity.getSupportActionBar().getTitle());
        // Product 3 sold 90, product 17 sold 36.
        assertEquals(List.of(3L, 17L), ids(list).subList(0, 2));
    }

    @Test
    public void aListCellsFavouriteAsksAGuestToLogInAndIsSentForACustomer() throws Exception {
        MainActivity activity = start().get();
        ProductsCategoryFragment list = openDrawerCategory(activity, 1, 22);
        RecyclerView products = list.requireView().findViewById(R.id.rv_products);
        row(products, 0).findViewById(R.id.btn_favorite).performClick();
        awaitToast("Please log in first");

        signIn();
        row(products, 0).findViewById(R.id.btn_favorite).performClick();
        awaitToast("Added to your wish list");
        // The cell's favourite button turns to a filled heart once the stub accepts it.
        assertEquals("♥", ((TextView) row(products, 0).findViewById(R.id.btn_favorite)).getText().toString());
        // The customer's two seeded favourites plus this one make 3.
        assertEquals(3, StoreStub.state(server, "favorites").size());
    }

    @Test
    public void aListCellsCartButtonAddsOneUnitAndCountsItOnTheBadge() throws Exception {
        MainActivity activity = start().get();
        ProductsCategoryFragment list = openDrawerCategory(activity, 1, 22);
        row(list.requireView().findViewById(R.id.rv_products), 0).findViewById(R.id.btn_add_cart).performClick();
        awaitToast("Added to cart");
        // This first cart gets id 1 from the stub.
        assertEquals(1L, ReOrderHelper.getInstance().getCart(context()).getCartId());
        // CartTest.CART_TAB is the cart's bottom-navigation item, whose badge counts the one unit.
        assertEquals(1, ((BottomNavigationView) activity.findViewById(R.id.bottom_navigation)).getBadge(CartTest.CART_TAB).getNumber());
    }

    /** Opens the wish list from the drawer's customer items. */
    private static FavoritesListFragment openWishList(MainActivity activity) {
        // The drawer's customer row 1 opens the wish list, which is returned at once, before its
        // favourites load.
        row(activity.findViewById(R.id.rv_user_items), 1).performClick();
        return (FavoritesListFragment) current(activity);
    }

    @Test
    public void theWishListShowsItsCacheWhenTheStoreDoesNotAnswer() throws Exception {
        signIn();
        // The cache is written under favorites_api as JSON text before the activity starts.
        PreferenceManager.getDefaultSharedPreferences(context()).edit()
                .putString("favorites_api", "{\"id\":5,\"status\":true,\"product\":{\"id\":5,\"name\":\"Round frame 5\"}}").apply();
        MainActivity activity = start().get();
        // With the stub stopped, the load fails with a toast and the list falls back to the cached
        // favourite: one item and no empty view.
        server.stop();
        FavoritesListFragment wishList = openWishList(activity);
        awaitToast("Something went wrong, please try again");
        assertEquals(1, wishList.getViewModel().favorites.size());
        assertEquals(View.GONE, wishList.requireView().findViewById(R.id.favorite_empty_view).getVisibility());
    }

    @Test
    public void aWishListTurnedWithTheDeviceRemovesAFavouriteFromTheNewScreen() throws Exception {
        signIn();
        FavoritesListFragment first = openWishList(StoreStub.startMain());
        // Both favourites are loaded before the turn, so the new screen starts from 2.
        StoreStub.await(() -> first.getViewModel().favorites.size() == 2);
        FavoritesListFragment wishList = StoreStub.rotate(FavoritesListFragment.class);
        row(wishList.requireView().findViewById(R.id.rv_favorites), 0).findViewById(R.id.btn_favorite).performClick();
        awaitToast("Removed from your wish list");
        // Removing row 0 on the new screen leaves 1.
        assertEquals(1, wishList.getViewModel().favorites.size());
    }

    @Test
    public void theWishListShowsTheCustomersFavouritesAndTheEmptyStateOnceTheLastIsRemoved() throws Exception {
        signIn();
        MainActivity activity = start().get();
        FavoritesListFragment wishList = openWishList(activity);
        assertEquals("My wish list", activity.getSupportActionBar().getTitle());
        StoreStub.await(() -> wishList.getViewModel().favorites.size() == 2);
        RecyclerView favorites = wishList.requireView().findViewById(R.id.rv_favorites);
        // The last added first.
        assertEquals("Oval frame 3", ((TextView) row(favorites, 0).findViewById(R.id.tv_product_name)).getText().toString());

        row(favorites, 0).findViewById(R.id.btn_favorite).performClick();
        awaitToast("Removed from your wish list");
        assertEquals(1, wishList.getViewModel().favorites.size());
        // The removal reaches the stub too, leaving one stored favourite.
        assertEquals(1, StoreStub.state(server, "favorites").size());
        row(favorites, 0).findViewById(R.id.btn_favorite).performClick();
        StoreStub.await(() -> wishList.getViewModel().favorites.isEmpty());
        // Removing the last favourite shows the empty view.
        assertEquals(View.VISIBLE, wishList.requireView().findViewById(R.id.favorite_empty_view).getVisibility());
        // The cache is emptied too: favorites_api is left as an empty string rather than removed.
        assertEquals("", PreferenceManager.getDefaultSharedPreferences(context()).getString("favorites_api", null));
    }
}
