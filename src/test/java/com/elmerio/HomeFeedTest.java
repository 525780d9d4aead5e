/*
 * Drives the home tab and the side drawer of MainActivity under Robolectric against the store
 * server. Tests start the activity through start, which waits for the feed adapter to hold
 * sections, and then act on home rows, the category strip, the drawer and the favourite and
 * add-to-cart buttons. They check the views, the view model's lists and what is kept in
 * preferences, ReOrderHelper and UserStorage. Several tests stop the server to show what is served
 * from cache or reported as an error.
 */
package com.elmerio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.common.storage.UserStorage;
import com.elmerio.controller.activities.mainActivity.MainActivity;
import com.elmerio.controller.fragments.main.shoppingFeed.ShoppingFeedFragment;
import com.elmerio.controller.fragments.main.shoppingFeed.ShoppingFeedViewModel;
import com.elmerio.controller.fragments.sub.productsCategory.ProductsCategoryFragment;
import com.elmerio.model.components.enums.ComponentType;
import com.elmerio.optique.R;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.core.helpers.ReOrderHelper;

import static com.elmerio.StoreStub.awaitToast;
import static com.elmerio.StoreStub.context;
import static com.elmerio.StoreStub.current;
import static com.elmerio.StoreStub.row;
import static com.elmerio.StoreStub.signIn;

/** The home tab and the drawer, from MainActivity's start against the store stub. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class HomeFeedTest extends StoreTest {
    private static MainActivity start() throws Exception {
        // Built with setup and visible so that views are laid out and rows can be reached.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        // Waits for the feed to be the current fragment and for its adapter to hold at least one
        // section.
        StoreStub.await(() -> feed(activity) != null && feed(activity).getViewModel().feedAdapter.getItemCount() > 0);
        return activity;
    }

    private static ShoppingFeedFragment feed(MainActivity activity) {
        // Casts the current fragment, so it throws ClassCastException once another screen has
        // replaced the feed.
        return (ShoppingFeedFragment) current(activity);
    }

    /** The first product card of the home section at [position]. */
    private static View sectionProduct(MainActivity activity, int position) {
        // Row position of the home list; the card is the first row of that section's inner list.
        RecyclerView items = row(activity.findViewById(R.id.rv_home_page), position).findViewById(R.id.rv_items);
        return row(items, 0);
    }

    @Test
    public void homeShowsTheSeedSectionsWithoutEmptyOnesAndTheHomeAd() throws Exception {
        MainActivity activity = start();
        List<ComponentType> types = new ArrayList<>();
        // Reads the section types straight from the adapter's items, in display order.
        feed(activity).getViewModel().feedAdapter.items.forEach(section -> types.add(section.getType()));
        // The seed's row with no products and its banner with no image are left out.
        assertEquals(Arrays.asList(ComponentType.banner, ComponentType.halfBanner, ComponentType.title, ComponentType.slider,
                ComponentType.categories, ComponentType.brands, ComponentType.products, ComponentType.offers,
                ComponentType.tags, ComponentType.products), types);
        // Home row 3 is the slider, with two slides.
        RecyclerView slider = row(activity.findViewById(R.id.rv_home_page), 3).findViewById(R.id.rv_items);
        assertEquals(2, slider.getAdapter().getItemCount());
        // Home row 6, the first products section, shows ten cards.
        assertEquals(10, ((RecyclerView) row(activity.findViewById(R.id.rv_home_page), 6).findViewById(R.id.rv_items))
                .getAdapter().getItemCount());
        // The home ad and the category strip both show with the sections.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_ad).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.category_tabs).getVisibility());
    }

    @Test
    public void pullToRefreshLoadsTheSectionsAgain() throws Exception {
        MainActivity activity = start();
        ShoppingFeedViewModel viewModel = feed(activity).getViewModel();
        // Emptying the adapter first means only a real reload can bring it back to 10.
        viewModel.feedAdapter.items.clear();
        SwipeRefreshLayout swipe = activity.findViewById(R.id.swipe_refresh);
        StoreStub.pull(swipe);
        // Waits for all ten sections and for the spinner to stop.
        StoreStub.await(() -> viewModel.feedAdapter.items.size() == 10 && !swipe.isRefreshing());
    }

    @Test
    public void theHomeTurnedWithTheDeviceRefreshesOnTheNewScreen() throws Exception {
        StoreStub.startMain();
        // Returns the ShoppingFeedFragment found after the configuration change; it reloads ten
        // sections.
        ShoppingFeedFragment feed = StoreStub.rotate(ShoppingFeedFragment.class);
        StoreStub.await(() -> feed.getViewModel().feedAdapter.getItemCount() == 10);
        SwipeRefreshLayout swipe = feed.requireView().findViewById(R.id.swipe_refresh);
        StoreStub.pull(swipe);
        // The refresh ends on the new screen, so the pull was handled there.
        StoreStub.await(() -> !swipe.isRefreshing());
    }

    @Test
    public void aStripCategoryShowsItsProductsPagedSortedAndAsAList() throws Exception {
        MainActivity activity = start();
        TabLayout strip = activity.findViewById(R.id.category_tabs);
        // Tab 2 of the strip is "Eyeglasses", category 1.
        assertEquals("Eyeglasses", strip.getTabAt(2).getText().toString());
        strip.getTabAt(2).select();
        ShoppingFeedViewModel viewModel = feed(activity).getViewModel();
        // A first page of at least 20 products.
        StoreStub.await(() -> viewModel.products.size() >= 20);
        // A selected category swaps the home list for the products container.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.products_container).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.rv_home_page).getVisibility());
        RecyclerView products = activity.findViewById(R.id.rv_products);
        // Brings the last loaded product's row into reach; the returned view is not used.
        row(products, viewModel.products.size() - 1);
        // Category 1 holds 22 products with its sub-categories: the second page brings the last 2.
        StoreStub.await(() -> viewModel.products.size() == 22 && viewModel.pagination.getNext() == null);

        activity.findViewById(R.id.sorting_view).performClick();
        // Lets the sorting sheet be added before it is looked up by tag.
        ShadowLooper.idleMainLooper();
        Fragment sheet = feed(activity).getChildFragmentManager().findFragmentByTag("SortOptionsBottomSheetFragment");
        RadioGroup options = sheet.requireView().findViewById(R.id.radio_group);
        // Finds the option by its label; if no label matches, cheapest stays null and the next
        // call throws NullPointerException.
        RadioButton cheapest = null;
        for (int i = 0; i < options.getChildCount(); i++) {
            RadioButton option = (RadioButton) options.getChildAt(i);
            if (option.getText().toString().equals("Price: low to high")) cheapest = option;
        }
        // Checking the option applies the sort and reloads the list.
        cheapest.setChecked(true);
        // Product 21 is the store's cheapest, and it is in category 1.
        StoreStub.await(() -> viewModel.products.size() >= 20 && viewModel.products.get(0).getId() == 21L);

        ((ViewGroup) activity.findViewById(R.id.tab_view)).getChildAt(1).performClick();
        // The second child of tab_view switches the layout; idling lets the adapter change take
        // effect.
        ShadowLooper.idleMainLooper();
        assertSame(viewModel.gridAdapter, products.getAdapter());

        // The strip's first tab brings the home sections back.
        strip.getTabAt(0).select();
        // Waits for both visibilities to flip back together.
        StoreStub.await(() -> activity.findViewById(R.id.rv_home_page).getVisibility() == View.VISIBLE
                && activity.findViewById(R.id.products_container).getVisibility() == View.GONE);
    }

    @Test
    public void theStoredListLayoutIsKeptAndAnEmptyCategoryShowsTheEmptyState() throws Exception {
        // The stored value is a JSON string, quotes included, and is written before start so the
        // activity reads it.
        PreferenceManager.getDefaultSharedPreferences(context()).edit().putString("list_type", "\"Horizontal\"").apply();
        MainActivity activity = start();
        TabLayout strip = activity.findViewById(R.id.category_tabs);
        strip.getTabAt(2).select();
        ShoppingFeedViewModel viewModel = feed(activity).getViewModel();
        StoreStub.await(() -> viewModel.products.size() >= 20);
        // With "Horizontal" stored, the grid adapter is in use from the first load, with no tap.
        assertSame(viewModel.gridAdapter, ((RecyclerView) activity.findViewById(R.id.rv_products)).getAdapter());
        // Category 3 has no products: the last category's products go, the empty state shows.
        strip.getTabAt(4).select();
        // The list is emptied once the empty category's reply arrives.
        StoreStub.await(() -> viewModel.products.isEmpty());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.shopping_feed_empty_state).getVisibility());
    }

    @Test
    public void aDrawerCategoryOpensItsProductList() throws Exception {
        MainActivity activity = start();
        // The drawer's category list is part of the activity's layout.
        RecyclerView categories = activity.findViewById(R.id.rv_categories);
        // The store's "Offers" comes first, then its main categories.
        assertEquals(4, categories.getAdapter().getItemCount());
        TextView name = row(categories, 1).findViewById(R.id.tv_name);
        assertEquals("Eyeglasses", name.getText().toString());
        // Row 1, "Eyeglasses", opens a product list.
        row(categories, 1).performClick();
        StoreStub.await(() -> current(activity) instanceof ProductsCategoryFragment);
        ProductsCategoryFragment list = (ProductsCategoryFragment) current(activity);
        // The same 22 products the strip shows for this category.
        StoreStub.await(() -> list.getViewModel().products.size() == 22);
    }

    @Test
    public void aRowsShowAllOpensItsWholeList() throws Exception {
        MainActivity activity = start();
        // Row 6's "show all" opens that section's full list.
        row(activity.findViewById(R.id.rv_home_page), 6).findViewById(R.id.tv_show_all).performClick();
        StoreStub.await(() -> current(activity) instanceof ProductsCategoryFragment);
        ProductsCategoryFragment list = (ProductsCategoryFragment) current(activity);
        StoreStub.await(() -> list.getViewModel().products.size() >= 20);
        assertEquals("Latest products", activity.getSupportActionBar().getTitle());
        // The full list opens on product 24.
        assertEquals(24L, (long) list.getViewModel().products.get(0).getId());
    }

    @Test
    public void aSignedInFavouriteIsSentAndConfirmed() throws Exception {
        // Signed in before the activity starts, so favourites are sent to the server.
        signIn();
        MainActivity activity = start();
        TextView favorite = sectionProduct(activity, 6).findViewById(R.id.btn_favorite);
        // The heart is drawn empty before the click.
        assertEquals("♡", favorite.getText().toString());
        favorite.performClick();
        awaitToast("Added to your wish list");
        // Reads the button again through the row after the toast; it now shows a filled heart.
        assertEquals("♥", ((TextView) sectionProduct(activity, 6).findViewById(R.id.btn_favorite)).getText().toString());
    }

    @Test
    public void aGuestFavouriteAsksToLogIn() throws Exception {
        MainActivity activity = start();
        sectionProduct(activity, 6).findViewById(R.id.btn_favorite).performClick();
        // Idles so the click's toast is shown before it is read.
        ShadowLooper.idleMainLooper();
        assertEquals("Please log in first", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void addToCartPutsOneUnitInANewCartAndCountsItOnTheBadge() throws Exception {
        MainActivity activity = start();
        sectionProduct(activity, 7).findViewById(R.id.btn_add_cart).performClick();
        awaitToast("Added to cart");
        // The first cart the server creates has id 1.
        assertEquals(1L, ReOrderHelper.getInstance().getCart(context()).getCartId());
        BottomNavigationView tabs = activity.findViewById(R.id.bottom_navigation);
        assertEquals(1, tabs.getBadge(CartTest.CART_TAB).getNumber());
        // The next product goes into the same cart, as a second line.
        sectionProduct(activity, 7).findViewById(R.id.btn_add_cart).performClick();
        // Waits until the second add's toast has shown, with the badge still at 1.
        StoreStub.await(() -> tabs.getBadge(CartTest.CART_TAB).getNumber() == 1 && ShadowToast.shownToastCount() == 2);
        // The second add reuses the stored cart instead of creating another.
        assertEquals(1L, ReOrderHelper.getInstance().getCart(context()).getCartId());
    }

    @Test
    public void cachedSectionsShowFirstOnTheNextStart() throws Exception {
        start();
        // The first start fills the cache, then the server is stopped.
        server.stop();
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        // Read right after setup with no wait: the ten sections come from the cache.
        assertEquals(10, feed(again).getViewModel().feedAdapter.getItemCount());
    }

    @Test
    public void theDrawerShowsTheCustomerAndTheirItemsAndLogsOut() throws Exception {
        signIn();
        MainActivity activity = start();
        // The drawer shows the signed-in customer's full name.
        assertEquals("Sara Ali", ((TextView) activity.findViewById(R.id.tv_fullname)).getText().toString());
        // The signed-in drawer lists three user items.
        assertEquals(3, ((RecyclerView) activity.findViewById(R.id.rv_user_items)).getAdapter().getItemCount());
        View logout = activity.findViewById(R.id.view_logout);
        assertEquals(View.VISIBLE, logout.getVisibility());
        logout.performClick();
        // Idles so the logout's work runs before the checks.
        ShadowLooper.idleMainLooper();
        // Logout removes the stored token and the stored user.
        assertNull(PreferenceManager.getDefaultSharedPreferences(context()).getString("token", null));
        assertNull(new UserStorage().getUser(context()));
        // The drawer falls back to the visitor greeting and hides the logout and user views.
        assertEquals("Welcome, visitor", ((TextView) activity.findViewById(R.id.tv_fullname)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.view_logout).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.user_container).getVisibility());
    }

    @Test
    public void aHomeRequestWithNoAnswerShowsAMessage() throws Exception {
        // The server is stopped before the first start, so the home request gets no answer and the
        // error toast shows.
        server.stop();
        Robolectric.buildActivity(MainActivity.class).setup().visible();
        awaitToast("Something went wrong, please try again");
    }
}
