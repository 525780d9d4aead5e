/*
 * Runs the restaurant-themed screens against the store stub. startRestaurant stores app settings
 * with theme_type restaurant and a four-tab bar before it starts MainActivity. Menus open from the
 * category strip, where selecting a tab brings in a ProductsRestaurantFragment that loads its
 * category page by page. The product sheet is found by tag in the menu's parent fragment manager.
 * The tests cover paging and the kept first page, required options and cart lines, image options
 * with uploads, a turned menu, profile edits with an emailed code, and removing and moving a
 * branch. Results are checked on screen and in the stub's carts, uploads, customers and branches
 * state.
 */
package com.elmerio;

import static com.elmerio.StoreStub.awaitToast;
import static com.elmerio.StoreStub.current;
import static com.elmerio.StoreStub.row;
import static com.elmerio.StoreStub.signIn;
import static com.elmerio.StoreStub.startMain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.chaos.view.PinView;
import com.elmerio.controller.activities.MapActivity;
import com.elmerio.controller.activities.mainActivity.MainActivity;
import com.elmerio.controller.fragments.main.shoppingFeed.ShoppingFeedFragment;
import com.elmerio.controller.fragments.restaurant.menu.ProductsRestaurantFragment;
import com.elmerio.controller.fragments.restaurant.menu.RestaurantProductDetailsSheetFragment;
import com.elmerio.controller.fragments.restaurant.profile.RestaurantProfileFragment;
import com.elmerio.controller.fragments.restaurant.restaurantBranches.RestaurantBranchesFragment;
import com.elmerio.optique.R;
import com.elmerio.view.authentication.commonViews.AuthEmailInput;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;
import com.nguyenhoanglam.imagepicker.ui.imagepicker.ImagePickerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

/** A restaurant's screens (the store's theme is "restaurant"), from MainActivity's start against the store stub. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class RestaurantTest extends StoreTest {
    /**
     * These are the positions of Branches and Profile in the tab bar that startRestaurant sets,
     * counting from 0. They are passed as the bottom navigation's item ids, as is 0 for Home.
     */
    private static final int BRANCHES_TAB = 2;
    private static final int PROFILE_TAB = 3;

    /** The app started for a restaurant: its theme, and a tab bar with its branches and the profile. */
    private MainActivity startRestaurant() throws Exception {
        // The settings must be stored before startMain, so the activity reads the restaurant theme
        // and the tabs Home, Cart, Branches and Profile in that order.
        StoreStub.appSettings(server, "{\"theme_type\":\"restaurant\",\"tab_bar\":{\"tabs\":[{\"type\":\"Home\",\"text\":\"Home\"},"
                + "{\"type\":\"Cart\",\"text\":\"Cart\"},{\"type\":\"Branches\",\"text\":\"Branches\"},{\"type\":\"Profile\",\"text\":\"Profile\"}]}}");
        return startMain();
    }

    /** Picks the strip's category [position]; its menu, once it shows at least [count] products. */
    private static ProductsRestaurantFragment menu(MainActivity activity, int position, int count) throws Exception {
        ((TabLayout) activity.findViewById(R.id.category_tabs)).getTabAt(position).select();
        // The first idle runs the tab selection. The second moves the main looper on by 300 ms, so
        // work posted with a delay after the selection runs before the wait.
        ShadowLooper.idleMainLooper();
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        // count is a lower bound, since a later page may already have arrived.
        StoreStub.await(() -> current(activity) instanceof ProductsRestaurantFragment && current(activity).getView() != null
                && ((ProductsRestaurantFragment) current(activity)).getViewModel().adapter.getData().size() >= count);
        return (ProductsRestaurantFragment) current(activity);
    }

    private static RecyclerView products(ProductsRestaurantFragment menu) {
        return menu.requireView().findViewById(R.id.rv_products);
    }

    /**
     * Eyeglasses (the strip's second category, after the offers), with its first page and the next
     * one, asked for as the first shows; then the sheet of product 11 (Oval frame 11), the 12th.
     */
    private static RestaurantProductDetailsSheetFragment openSheet(MainActivity activity) throws Exception {
        ProductsRestaurantFragment menu = menu(activity, 2, 20);
        // The tap adds the sheet through the menu's parent fragment manager, under the tag looked
        // up below.
        row(products(menu), 11).performClick();
        StoreStub.await(() -> menu.getParentFragmentManager().findFragmentByTag("RestaurantProductDetailsSheetFragment") != null);
        // One more idle, so the sheet's view exists before the caller calls requireView.
        ShadowLooper.idleMainLooper();
        return (RestaurantProductDetailsSheetFragment) menu.getParentFragmentManager().findFragmentByTag("RestaurantProductDetailsSheetFragment");
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Waits for a snackbar with [text] in [sheet]'s window. */
    private static void awaitSnackbar(DialogFragment sheet, String text) throws Exception {
        // The snackbar shows inside the sheet's dialog window, so the search starts from that
        // window's decor view and not the activity's.
        StoreStub.await(() -> shows(sheet.requireDialog().getWindow().getDecorView(), text));
    }

    /**
     * A depth-first search of the view tree for a Material snackbar text view whose text equals
     * text exactly. Other views with the same text do not count.
     */
    private static boolean shows(View view, String text) {
        // The id is checked first, so the cast to TextView is only made on the snackbar's text
        // view.
        if (view.getId() == com.google.android.material.R.id.snackbar_text && text.equals(((TextView) view).getText().toString())) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
        }
        return false;
    }

    private static Fragment openTab(MainActivity activity, int tab, Class<?> screen) throws Exception {
        ((BottomNavigationView) activity.findViewById(R.id.bottom_navigation)).setSelectedItemId(tab);
        // The wait needs the current screen to be of the given class and to have its view. The
        // fragment is returned for the caller to cast.
        StoreStub.await(() -> screen.isInstance(current(activity)) && current(activity).getView() != null);
        return current(activity);
    }

    @Test
    public void theMenuShowsEachCategoryPageByPageAndKeepsItsFirstPage() throws Exception {
        MainActivity activity = startRestaurant();
        // The first page, newest first, and the next one, asked for as the first shows.
        ProductsRestaurantFragment eyeglasses = menu(activity, 2, 20);
        assertEquals("Eyeglasses", eyeglasses.getStoreCategory().getName());
        assertEquals("Square frame 22", text(row(products(eyeglasses), 0), R.id.tv_product_name));
        // The newest is first: Square frame 22 heads the page and Oval frame 3 closes it at row
        // 19, so the first page holds 20 products.
        assertEquals("Oval frame 3", text(row(products(eyeglasses), 19), R.id.tv_product_name));
        // The second page adds the two oldest, for 22 in all, with Round frame 1 last.
        StoreStub.await(() -> eyeglasses.getViewModel().adapter.getData().size() == 22);
        assertEquals("Round frame 1", text(row(products(eyeglasses), 21), R.id.tv_product_name));
        // Each id occurs once, so no product of the first page comes again with the second.
        assertEquals(22, eyeglasses.getViewModel().adapter.getData().stream().map(p -> p.getId()).distinct().count());

        // Position 3 of the strip is Sunglasses, which shows at least 2 products.
        assertEquals("Sunglasses", menu(activity, 3, 2).getStoreCategory().getName());
        // Back on the first category, its first page comes from the one kept, without a request.
        ProductsRestaurantFragment again = menu(activity, 2, 10);
        // The menu made again gets its category as the arg_products_category string argument.
        assertNotNull(again.requireArguments().getString("arg_products_category"));
        assertEquals("Square frame 22", text(row(products(again), 0), R.id.tv_product_name));
        // Home, then the category still selected on the strip: its menu opens again.
        openTab(activity, 0, ShoppingFeedFragment.class);
        assertEquals("Eyeglasses", menu(activity, 2, 10).getStoreCategory().getName());
    }

    @Test
    public void theProductSheetRefusesAMissingRequiredOptionThenAddsTheChoiceToTheCart() throws Exception {
        MainActivity activity = startRestaurant();
        RestaurantProductDetailsSheetFragment sheet = openSheet(activity);
        View root = sheet.requireView();
        RecyclerView options = root.findViewById(R.id.rv_options);
        // Black, the colour of the first sku in stock, is chosen already; the lens is not.
        assertEquals("180.00 SAR", text(root, R.id.tv_total));
        root.findViewById(R.id.btn_add_cart).performClick();
        // Adding to the cart while the lens is still unchosen is refused, with a snackbar naming
        // the option.
        awaitSnackbar(sheet, "Please choose Lens");

        ((ViewGroup) row(options, 2).findViewById(R.id.option_values)).getChildAt(1).performClick();
        root.findViewById(R.id.btn_add).performClick();
        // The lens value at index 1 is chosen and add is tapped, which makes the quantity 2 (as
        // the cart line shows), and the total becomes 410.00 SAR.
        assertEquals("410.00 SAR", text(root, R.id.tv_total));
        root.findViewById(R.id.btn_add_cart).performClick();
        awaitSnackbar(sheet, "Oval frame 11 was added to your cart");
        JsonObject line = StoreStub.state(server, "carts").get(0).getAsJsonObject().getAsJsonArray("items").get(0).getAsJsonObject();
        assertEquals(11, line.get("product_id").getAsInt());
        assertEquals(2, line.get("quantity").getAsInt());
        // The line keeps two options, ids 1 and 3, each with the id of its chosen value, in this
        // order.
        assertEquals("[{\"id\":1,\"value\":11},{\"id\":3,\"value\":32}]", line.get("options").toString());
        ProductsRestaurantFragment menu = (ProductsRestaurantFragment) current(activity);
        // The menu row of product 11 shows the cart quantity only after the cart call, hence the
        // wait.
        StoreStub.await(() -> "2 in your cart".equals(text(row(products(menu), 11), R.id.tv_cart_quantity)));
        assertEquals(View.VISIBLE, row(products(menu), 11).findViewById(R.id.tv_cart_quantity).getVisibility());
    }

    @Test
    public void anImageOptionUploadsThePickedImageWhichCanBeTakenOff() throws Exception {
        MainActivity activity = startRestaurant();
        RestaurantProductDetailsSheetFragment sheet = openSheet(activity);
        RecyclerView options = sheet.requireView().findViewById(R.id.rv_options);
        // The image option's row is row 3 of the list, while its data is read at getOptions index
        // 2 below.
        row(options, 3).findViewById(R.id.btn_pick_image).performClick();
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(ImagePickerActivity.class.getName(), picker.getComponent().getClassName());

        // receiveResult passes the picker's answer back through the activity to the fragment that
        // started it. The bytes are the stub's static product image.
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK,
                ProfileTest.picked("photo.png", Files.readAllBytes(StoreStub.SEED.resolveSibling("static/product.png"))));
        // The upload runs in the background. Once it is done, the option holds one image under
        // /uploads/, and the stub has recorded one upload.
        StoreStub.await(() -> sheet.getOptions().get(2).getImagesUrl().size() == 1);
        assertTrue(sheet.getOptions().get(2).getImagesUrl().get(0).getUrl().contains("/uploads/"));
        assertEquals(1, StoreStub.state(server, "uploads").size());

        ((ViewGroup) row(options, 3).findViewById(R.id.option_values)).getChildAt(0).performClick();
        // Tapping the image option's first value view takes the picture off again and empties its
        // list.
        assertTrue(sheet.getOptions().get(2).getImagesUrl().isEmpty());
    }

    @Test
    public void anImageAnsweredToASheetMadeAnewIsUploadedAndShownOnNoOption() throws Exception {
        RestaurantProductDetailsSheetFragment sheet = openSheet(startRestaurant());
        // No image option of this sheet asked for it, as when the sheet was made anew meanwhile.
        sheet.onActivityResult(101, Activity.RESULT_OK,
                ProfileTest.picked("photo.png", Files.readAllBytes(StoreStub.SEED.resolveSibling("static/product.png"))));
        StoreStub.await(() -> {
            // The state call throws checked exceptions, so it is wrapped for the lambda.
            try { return StoreStub.state(server, "uploads").size() == 1; } catch (Exception e) { throw new RuntimeException(e); }
        });
        // The upload's answer is taken to its end: the loader goes.
        StoreStub.await(() -> sheet.requireView().findViewById(R.id.loader_container).getVisibility() == View.GONE);
        // The upload is made, but with no option waiting for it, no option's image list gets it.
        assertTrue(sheet.getOptions().get(2).getImagesUrl().isEmpty());
    }

    @Test
    public void aMenuTurnedWithTheDeviceShowsEachProductOnceAndOpensItsSheet() throws Exception {
        ProductsRestaurantFragment first = menu(startRestaurant(), 2, 20);
        // row is called only to show row 19, which asks for the next page.
        row(products(first), 19);
        StoreStub.await(() -> first.getViewModel().adapter.getData().size() == 22);
        // After the turn the new menu loads again from the first page. Showing row 19 once more
        // and counting distinct ids checks that no product appears twice.
        ProductsRestaurantFragment menu = StoreStub.rotate(ProductsRestaurantFragment.class);
        StoreStub.await(() -> menu.getViewModel().adapter.getData().size() >= 20);
        row(products(menu), 19);
        StoreStub.await(() -> menu.getViewModel().adapter.getData().size() == 22);
        assertEquals(22, menu.getViewModel().adapter.getData().stream().map(p -> p.getId()).distinct().count());
        row(products(menu), 11).performClick();
        StoreStub.await(() -> menu.getParentFragmentManager().findFragmentByTag("RestaurantProductDetailsSheetFragment") != null);
    }

    @Test
    public void theProfileSavesItsNamesAndChangesTheEmailWithACode() throws Exception {
        signIn();
        MainActivity activity = startRestaurant();
        // Here the profile is a tab of its own, reached with PROFILE_TAB.
        RestaurantProfileFragment profile = (RestaurantProfileFragment) openTab(activity, PROFILE_TAB, RestaurantProfileFragment.class);
        // The email filling in marks the customer as loaded.
        StoreStub.await(() -> "sara@example.com".equals(text(profile.requireView(), R.id.et_email)));
        assertEquals("Profile", activity.getSupportActionBar().getTitle());
        assertEquals("Ali", text(profile.requireView(), R.id.et_last_name));

        ((EditText) profile.requireView().findViewById(R.id.et_first_name)).setText("Noor");
        ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(R.id.menu_save).getActionView().performClick();
        // The tap above is made on the save item's action view itself.
        awaitToast("Your profile was updated");
        JsonObject customer = StoreStub.state(server, "customers").get(0).getAsJsonObject();
        assertEquals("Noor", customer.get("first_name").getAsString());
        // The fields left alone are sent back as they were: the birthday and gender keep their
        // seeded values.
        assertEquals("1990-05-01", customer.get("birthday").getAsString());
        assertEquals("female", customer.get("gender").getAsString());

        profile.requireView().findViewById(R.id.et_email).performClick();
        ShadowLooper.idleMainLooper();
        // The edit sheet sits in the profile's parent fragment manager, not its child one, under
        // this tag.
        DialogFragment sheet = (DialogFragment) profile.getParentFragmentManager().findFragmentByTag("EditUserInformationSheetBottomFragment");
        View root = sheet.requireView();
        assertEquals("Edit e-mail", text(root, R.id.tv_edit_information));
        ((AuthEmailInput) root.findViewById(R.id.et_email)).getEtInput$app_automation_appRelease().setText("noor@example.com");
        root.findViewById(R.id.btn_send_information).performClick();
        // Sending the new address has the stub issue a code for it. Any failure of the stub call
        // counts as not yet issued.
        StoreStub.await(() -> {
            try {
                return StoreStub.otp(server, "noor@example.com").has("code");
            } catch (Exception e) {
                return false;
            }
        });
        ((PinView) root.findViewById(R.id.pin_view)).setText(StoreStub.otp(server, "noor@example.com").get("code").getAsString());
        root.findViewById(R.id.btn_send_verification_code).performClick();
        // On success the email field changes and the sheet is dismissed, leaving its dialog null.
        StoreStub.await(() -> "noor@example.com".equals(text(profile.requireView(), R.id.et_email)) && sheet.getDialog() == null);
        assertEquals("noor@example.com", StoreStub.state(server, "customers").get(0).getAsJsonObject().get("email").getAsString());
    }

    @Test
    public void aBranchIsRemovedOrMovedOnTheMapFromItsSheet() throws Exception {
        MainActivity activity = startRestaurant();
        RestaurantBranchesFragment branches = (RestaurantBranchesFragment) openTab(activity, BRANCHES_TAB, RestaurantBranchesFragment.class);
        RecyclerView list = branches.requireView().findViewById(R.id.rv_branches);
        // Three branches are seeded, and row 1 is Tahlia branch.
        StoreStub.await(() -> list.getAdapter().getItemCount() == 3);
        assertEquals("Branches", activity.getSupportActionBar().getTitle());
        assertEquals("Tahlia branch", text(row(list, 1), R.id.tv_branch_name));

        row(list, 1).performClick();
        ShadowLooper.idleMainLooper();
        // The row's sheet is taken as the first child fragment of the branches screen, once the
        // idle above has added it.
        branches.getChildFragmentManager().getFragments().get(0).requireView().findViewById(R.id.remove_view).performClick();
        awaitToast("Branch removed");
        StoreStub.await(() -> list.getAdapter().getItemCount() == 2);
        // After the removal Corniche branch moves up to row 1, and the stub keeps two branches.
        assertEquals("Corniche branch", text(row(list, 1), R.id.tv_branch_name));
        assertEquals(2, StoreStub.state(server, "branches").size());

        row(list, 0).performClick();
        ShadowLooper.idleMainLooper();
        // Edit on the first branch's sheet opens MapActivity for a result, with the branch's
        // current location in location_details.
        branches.getChildFragmentManager().getFragments().get(0).requireView().findViewById(R.id.edit_view).performClick();
        Intent map = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(MapActivity.class.getName(), map.getComponent().getClassName());
        assertTrue(map.getStringExtra("location_details").contains("24.6907"));
        // The map answers with latLng as a two-element array, latitude first, and the stored lat
        // is compared exactly.
        shadowOf(activity).receiveResult(map, Activity.RESULT_OK, new Intent().putExtra("latLng", new double[]{24.7, 46.7}));
        awaitToast("Branch location saved");
        assertEquals(24.7, StoreStub.state(server, "branches").get(0).getAsJsonObject().get("lat").getAsDouble(), 0);
    }
}
