/*
 * Drives the cart tab of MainActivity under Robolectric against the store server held in the
 * inherited server field, then follows checkout into PaymentFragment and MapActivity. Each test
 * seeds cart state through the server's HTTP API and stores the cart id on the device with
 * cartWith, starts the activity, and opens the tab with openCart, which waits until the view model
 * holds the expected number of lines. It then clicks rows and bottom sheets, reached through line
 * and sheet, and checks both the views and the server's stored state. Checkout tests reach the web
 * page through page, feed it named page events with fire, and hand activity results back by hand.
 */
package com.elmerio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.akexorcist.roundcornerprogressbar.RoundCornerProgressBar;
import com.elmerio.controller.activities.MapActivity;
import com.elmerio.controller.activities.authActivity.AuthActivity;
import com.elmerio.controller.activities.mainActivity.MainActivity;
import com.elmerio.controller.fragments.main.cart.AddCouponBottomSheetFragment;
import com.elmerio.controller.fragments.main.cart.CartFragment;
import com.elmerio.controller.fragments.main.cart.UploadImagesBottomSheetFragment;
import com.elmerio.controller.fragments.main.cart.WriteNoteBottomSheetFragment;
import com.elmerio.controller.fragments.sub.productDetails.ProductOptionBottomSheetFragment;
import com.elmerio.controller.fragments.sub.payment.PaymentFragment;
import com.elmerio.model.webEvents.ElmerioWebEventWithData;
import com.elmerio.optique.R;
import com.elmerio.view.webVuw.WebVuw;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.nguyenhoanglam.imagepicker.model.Image;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import app.core.helpers.ReOrderHelper;

import static com.elmerio.StoreStub.awaitToast;
import static com.elmerio.StoreStub.context;
import static com.elmerio.StoreStub.current;
import static com.elmerio.StoreStub.startMain;
import static com.elmerio.StoreStub.row;
import static com.elmerio.StoreStub.signIn;

/** The cart tab, its sheets, the checkout's payment page and the map it opens, from MainActivity's start. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CartTest extends StoreTest {
    /**
     * Menu item id of the cart tab, passed to setSelectedItemId and getBadge; HomeFeedTest reuses
     * it for the badge.
     */
    static final int CART_TAB = 2;

    /** Puts [quantity] of each product in a new cart of the stub (the signed-in customer's when signed in) and keeps it as the app's. */
    private void cartWith(int quantity, long... products) throws Exception {
        // The first post goes to carts/0/items and each response's id becomes the path of the next
        // post, so every product lands in the cart the first post returned; with no products, 0 is
        // what gets saved.
        long cart = 0;
        for (long product : products) {
            // The JSON body is built by concatenation, so product and quantity go in as bare
            // numbers; the "id" field of the reply is read as the cart id.
            cart = StoreStub.post(server, "carts/" + cart + "/items", "{\"product_id\":" + product + ",\"quantity\":" + quantity + "}").get("id").getAsLong();
        }
        // Each test calls this before startMain, so the activity starts with this cart id already
        // stored.
        ReOrderHelper.getInstance().saveCartId(context(), cart);
    }

    /** Opens the cart tab and waits for it to show [lines] lines. */
    private static CartFragment openCart(MainActivity activity, int lines) throws Exception {
        ((BottomNavigationView) activity.findViewById(R.id.bottom_navigation)).setSelectedItemId(CART_TAB);
        // All three conditions must hold at once: the cart tab is the current fragment, its view
        // model has a cart, and that cart has exactly the given number of product lines.
        StoreStub.await(() -> current(activity) instanceof CartFragment
                && ((CartFragment) current(activity)).getViewModel().cart != null
                && ((CartFragment) current(activity)).getViewModel().cartProducts.size() == lines);
        // Re-reads the current fragment after the wait rather than keeping a reference from inside
        // the lambda.
        return (CartFragment) current(activity);
    }

    private static View line(CartFragment cart, int position) {
        // Row of the cart list at that position; positions past the product lines reach the list's
        // trailing rows, as theLastRowClearsTheCart does with position 2.
        return row(cart.requireView().findViewById(R.id.rv_cart), position);
    }

    private static String text(View root, int id) {
        // Casts the found view to TextView, so an id of any other view type throws
        // ClassCastException.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private JsonObject storedLine() throws Exception {
        // First item of the first cart in the server's state; the tests that call it seed a single
        // cart.
        return StoreStub.state(server, "carts").get(0).getAsJsonObject().getAsJsonArray("items").get(0).getAsJsonObject();
    }

    /** The sheet the cart screen shows under [tag], once its view is there. */
    private static <T extends Fragment> T sheet(CartFragment cart, Class<T> type, String tag) throws Exception {
        // Waits for the view as well as the fragment, because requireView throws
        // IllegalStateException while a found fragment has no view yet.
        StoreStub.await(() -> cart.getChildFragmentManager().findFragmentByTag(tag) != null
                && cart.getChildFragmentManager().findFragmentByTag(tag).getView() != null);
        // type.cast throws ClassCastException if the tag belongs to a fragment of another class.
        return type.cast(cart.getChildFragmentManager().findFragmentByTag(tag));
    }

    @Test
    public void aProductAddedFromTheFeedShowsInTheCartTab() throws Exception {
        // Nothing is seeded here, so the cart is created by the feed's add button rather than by
        // cartWith.
        MainActivity activity = startMain();
        // Inner item list of home row 7; its first card's add button is pressed next.
        RecyclerView items = row(activity.findViewById(R.id.rv_home_page), 7).findViewById(R.id.rv_items);
        row(items, 0).findViewById(R.id.btn_add_cart).performClick();
        // The toast confirms the add request finished before the tab is opened.
        awaitToast("Added to cart");

        CartFragment cart = openCart(activity, 1);
        View root = cart.requireView();
        assertEquals(cart.getViewModel().cartProducts.get(0).getName(), text(line(cart, 0), R.id.tv_name));
        assertEquals("1", text(line(cart, 0), R.id.tv_quantity));
        // With one line in the cart, the empty state stays hidden.
        assertEquals(View.GONE, root.findViewById(R.id.cart_empty_state).getVisibility());
        double total = cart.getViewModel().cart.getCartTotal().getAmount();
        // The label shows the same formatting of the total that the view model's cart produces.
        assertEquals(cart.getViewModel().cart.getCartTotal().formatWithCheck$app_automation_appRelease(), text(root, R.id.tv_cart_total));
        // Below the store's 500 SAR threshold: the bar tells what is left.
        assertTrue(text(root, R.id.tv_for_free_shipping).startsWith("Add "));
        // The bar is the total as a percentage of the 500 SAR threshold; for example, a 260 SAR
        // total gives 260 / 500 × 100 = 52.
        assertEquals(total / 500 * 100, ((RoundCornerProgressBar) root.findViewById(R.id.delivery_progress)).getProgress(), 0.01);
        // The cart screen lists two payment methods.
        assertEquals(2, ((RecyclerView) root.findViewById(R.id.rv_payment_methods)).getAdapter().getItemCount());
        // The badge counts one line after a single add.
        assertEquals(1, ((BottomNavigationView) activity.findViewById(R.id.bottom_navigation)).getBadge(CART_TAB).getNumber());
    }

    @Test
    public void thePlusButtonAddsOneUnitToTheLine() throws Exception {
        // One unit of product 1, which other tests show to be 260 SAR.
        cartWith(1, 1);
        CartFragment cart = openCart(startMain(), 1);
        line(cart, 0).findViewById(R.id.btn_plus).performClick();
        // Waits on the row's text, which updates only after the view model has the new quantity.
        StoreStub.await(() -> "2".equals(text(line(cart, 0), R.id.tv_quantity)));
        // The server's stored line is checked too, so the click must have sent the new quantity,
        // not only redrawn the row.
        assertEquals(2, storedLine().get("quantity").getAsInt());
        // 2 units × 260 SAR = 520 SAR.
        assertEquals(520.0, cart.getViewModel().cart.getCartTotal().getAmount(), 0.001);
        // 520 SAR passes the store's 500 SAR threshold: the bar is full.
        View root = cart.requireView();
        assertEquals("Your order ships for free", text(root, R.id.tv_for_free_shipping));
        // 520 / 500 × 100 would be 104, yet the bar reads 100, so its progress is held at full.
        assertEquals(100f, ((RoundCornerProgressBar) root.findViewById(R.id.delivery_progress)).getProgress(), 0.01);
    }

    @Test
    public void aQuantityBeyondTheStockIsRefused() throws Exception {
        // Product 6 is seeded with one unit; the stock check refuses a second.
        cartWith(1, 6);
        CartFragment cart = openCart(startMain(), 1);
        line(cart, 0).findViewById(R.id.btn_plus).performClick();
        awaitToast("This quantity is not available in stock");
        // Both the row and the stored line stay at 1, so a refused quantity changes neither the
        // screen nor the server.
        assertEquals("1", text(line(cart, 0), R.id.tv_quantity));
        assertEquals(1, storedLine().get("quantity").getAsInt());
    }

    @Test
    public void aNoteWrittenInItsSheetIsKeptOnTheLine() throws Exception {
        // Two units are seeded so that the last assertion can show saving a note leaves the
        // quantity as it was.
        cartWith(2, 1);
        CartFragment cart = openCart(startMain(), 1);
        line(cart, 0).findViewById(R.id.btn_note).performClick();
        // The note sheet is tagged with its class's full name, unlike the coupon sheet's plain
        // string tag.
        WriteNoteBottomSheetFragment note = sheet(cart, WriteNoteBottomSheetFragment.class, WriteNoteBottomSheetFragment.class.getName());
        ((EditText) note.requireView().findViewById(R.id.et_note)).setText("Gift wrap, please");
        note.requireView().findViewById(R.id.btn_send_note).performClick();
        // Waits for the note on the row itself before reading the server's copy.
        StoreStub.await(() -> "Gift wrap, please".equals(text(line(cart, 0), R.id.tv_note)));
        // The note is stored on the line under "notes".
        assertEquals("Gift wrap, please", storedLine().get("notes").getAsString());
        assertEquals(2, storedLine().get("quantity").getAsInt());
    }

    @Test
    public void deletingTheLastLineShowsTheEmptyCart() throws Exception {
        cartWith(1, 1);
        MainActivity activity = startMain();
        CartFragment cart = openCart(activity, 1);
        line(cart, 0).findViewById(R.id.btn_delete).performClick();
        // Waits for the view model's list to empty before checking the views that depend on it.
        StoreStub.await(() -> cart.getViewModel().cartProducts.isEmpty());
        assertEquals(View.VISIBLE, cart.requireView().findViewById(R.id.cart_empty_state).getVisibility());
        // The cart itself stays on the server with an empty items array; only its line is removed.
        assertEquals(0, StoreStub.state(server, "carts").get(0).getAsJsonObject().getAsJsonArray("items").size());
        // With no lines, the badge is hidden rather than showing 0.
        assertFalse(((BottomNavigationView) activity.findViewById(R.id.bottom_navigation)).getBadge(CART_TAB).isVisible());
    }

    @Test
    public void theLastRowClearsTheCart() throws Exception {
        // Products 1 and 3 go into one cart, so the tab shows two lines.
        cartWith(1, 1, 3);
        CartFragment cart = openCart(startMain(), 2);
        // Position 2 is the row after the two product lines; clicking it empties the whole cart.
        line(cart, 2).performClick();
        StoreStub.await(() -> cart.getViewModel().cartProducts.isEmpty());
        // Once the cart is empty, the list shows no rows at all, including the clearing row.
        assertEquals(0, ((RecyclerView) cart.requireView().findViewById(R.id.rv_cart)).getAdapter().getItemCount());
    }

    @Test
    public void aLinesOptionsAreChangedInTheOptionsSheet() throws Exception {
        // Posted directly because cartWith cannot send options; option 1 takes value 11 and option
        // 3 takes value 31.
        long id = StoreStub.post(server, "carts/0/items", "{\"product_id\":11,\"quantity\":1,\"options\":[{\"id\":1,\"value\":11},{\"id\":3,\"value\":31}]}")
                .get("id").getAsLong();
        // Saved before startMain, as cartWith does, so the activity loads this cart.
        ReOrderHelper.getInstance().saveCartId(context(), id);
        MainActivity activity = startMain();
        CartFragment cart = openCart(activity, 1);
        // The row lists each chosen option as "name: value", one per line.
        assertEquals("Colour: Black\nLens: Clear", text(line(cart, 0), R.id.tv_options));
        line(cart, 0).findViewById(R.id.btn_options).performClick();
        // The options sheet is found in the activity's fragment manager, not in the cart's child
        // manager used for the other sheets.
        StoreStub.await(() -> activity.getSupportFragmentManager().findFragmentByTag(ProductOptionBottomSheetFragment.class.getName()) != null);
        View sheet = activity.getSupportFragmentManager().findFragmentByTag(ProductOptionBottomSheetFragment.class.getName()).requireView();
        ((ViewGroup) row(sheet.findViewById(R.id.rv_options), 2).findViewById(R.id.option_values)).getChildAt(1).performClick();
        // The sheet's add button confirms the changed choice for the existing line.
        sheet.findViewById(R.id.btn_add_cart).performClick();
        // Only Lens changes, from Clear to Tinted, after the second value of the third option row
        // is picked.
        StoreStub.await(() -> "Colour: Black\nLens: Tinted".equals(text(line(cart, 0), R.id.tv_options)));
        // On the server, option 3's value moves from 31 to 32 and option 1 keeps 11.
        assertEquals("[{\"id\":1,\"value\":11},{\"id\":3,\"value\":32}]", storedLine().get("options").toString());
        // Still one item, so the edit replaced the line's options instead of adding a second line.
        assertEquals(1, StoreStub.state(server, "carts").get(0).getAsJsonObject().getAsJsonArray("items").size());
    }

    /**
     * Opens the coupon sheet, types the code and sends it without waiting for the reply; callers
     * wait for the outcome they expect.
     */
    private static void applyCoupon(CartFragment cart, String code) throws Exception {
        cart.requireView().findViewById(R.id.btn_add_coupon).performClick();
        // The coupon sheet is tagged with a plain string and reuses the note sheet's et_note and
        // btn_send_note view ids.
        AddCouponBottomSheetFragment sheet = sheet(cart, AddCouponBottomSheetFragment.class, "AddCouponBottomSheetFragment");
        ((EditText) sheet.requireView().findViewById(R.id.et_note)).setText(code);
        sheet.requireView().findViewById(R.id.btn_send_note).performClick();
    }

    @Test
    public void aCouponLowersTheTotalUntilItIsRemoved() throws Exception {
        cartWith(1, 1);
        CartFragment cart = openCart(startMain(), 1);
        View root = cart.requireView();
        applyCoupon(cart, "SAVE10");
        // The coupon row becomes visible only once the server has accepted the code.
        StoreStub.await(() -> root.findViewById(R.id.tv_get_coupon).getVisibility() == View.VISIBLE);
        assertEquals("Congratulations! You saved %10.0 \uD83C\uDF89", text(root, R.id.tv_get_coupon));
        // 260 SAR less 10 percent, that is 260 − 26 = 234.
        assertEquals(234.0, cart.getViewModel().cart.getCartTotal().getAmount(), 0.001);
        // While a coupon is applied, the add button is hidden and the remove button takes its
        // place.
        assertEquals(View.GONE, root.findViewById(R.id.btn_add_coupon).getVisibility());

        root.findViewById(R.id.btn_remove_coupon).performClick();
        StoreStub.await(() -> root.findViewById(R.id.btn_add_coupon).getVisibility() == View.VISIBLE);
        // Removing the coupon brings the total back to the undiscounted 260 SAR.
        assertEquals(260.0, cart.getViewModel().cart.getCartTotal().getAmount(), 0.001);
        assertEquals(View.GONE, root.findViewById(R.id.btn_remove_coupon).getVisibility());
    }

    @Test
    public void anUnknownOrEmptyCouponIsRefused() throws Exception {
        cartWith(1, 1);
        CartFragment cart = openCart(startMain(), 1);
        // An unknown code is refused with its own toast.
        applyCoupon(cart, "NOPE");
        awaitToast("This coupon is not valid");
        // Sending no code gives a different toast from an unknown one.
        applyCoupon(cart, "");
        awaitToast("Enter a coupon code");
        // After both refusals the cart carries no coupon and the add button is still offered.
        assertNull(cart.getViewModel().cart.getCoupon());
        assertEquals(View.VISIBLE, cart.requireView().findViewById(R.id.btn_add_coupon).getVisibility());
    }

    @Test
    public void anImageIsUploadedToALineThatTakesFiles() throws Exception {
        // Products 1 and 2 go into one cart; only the second line, product 2, takes files.
        cartWith(1, 1, 2);
        CartFragment cart = openCart(startMain(), 2);
        // Product 1's line hides its upload button.
        assertEquals(View.GONE, line(cart, 0).findViewById(R.id.btn_upload).getVisibility());
        line(cart, 1).findViewById(R.id.btn_upload).performClick();
        // The upload sheet is tagged with its class's full name.
        UploadImagesBottomSheetFragment upload = sheet(cart, UploadImagesBottomSheetFragment.class, UploadImagesBottomSheetFragment.class.getName());

        // The file sits in the app's cache directory so the sheet can read it from the picked
        // path.
        File png = new File(context().getCacheDir(), "lens.png");
        // A few bytes are written so the upload has file content to send.
        Files.write(png.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n', 0, 0, 0, 0});
        ArrayList<Image> picked = new ArrayList<>();
        picked.add(new Image(png.getPath(), "lens.png"));
        // Hands the sheet a picker result directly, with request code 101 and the picked images
        // under "ImagePickerImages", instead of launching a picker.
        upload.onActivityResult(101, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("ImagePickerImages", picked));
        upload.requireView().findViewById(R.id.btn_send_image).performClick();
        // The sheet removes itself once the upload is done, so its absence marks the end of the
        // request.
        StoreStub.await(() -> cart.getChildFragmentManager().findFragmentByTag(UploadImagesBottomSheetFragment.class.getName()) == null);
        // The file is stored on the second item, the line the button belonged to.
        JsonArray files = StoreStub.state(server, "carts").get(0).getAsJsonObject().getAsJsonArray("items").get(1).getAsJsonObject()
                .getAsJsonArray("uploaded_files");
        assertEquals(1, files.size());
        // The view model's copy of the line catches up with the server's.
        StoreStub.await(() -> cart.getViewModel().cartProducts.get(1).getUploadedFiles().size() == 1);
    }

    @Test
    public void aGuestSignsInAtCheckoutAndTheCheckoutGoesOn() throws Exception {
        // The cart is seeded without signing in, so checkout starts as a guest.
        cartWith(1, 1);
        MainActivity activity = startMain();
        // On the cart screen, btn_add_cart is the checkout button.
        openCart(activity, 1).requireView().findViewById(R.id.btn_add_cart).performClick();
        // Read straight away with no wait, so the refusal toast is shown during the click itself.
        assertEquals("Please log in first", ShadowToast.getTextOfLatestToast());
        // The guest is sent to AuthActivity for a result instead of on to payment.
        Intent auth = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(AuthActivity.class.getName(), auth.getComponent().getClassName());

        // Signs in before the result is delivered, so the activity sees a signed-in customer when
        // it resumes.
        signIn();
        // RESULT_OK is delivered with the same intent that started AuthActivity, so the activity
        // can match it to its request.
        shadowOf(activity).receiveResult(auth, Activity.RESULT_OK, null);
        // Checkout carries on to the payment page without a second click.
        StoreStub.await(() -> current(activity) instanceof PaymentFragment);
        // The cart on the server now belongs to customer 1.
        assertEquals(1, StoreStub.state(server, "carts").get(0).getAsJsonObject().get("customer_id").getAsInt());
    }

    /** Sara checks out her cart of product 1 from the cart tab and gets the payment page. */
    private PaymentFragment checkout() throws Exception {
        // Signs in before cartWith so that the cart is created as the signed-in customer's.
        signIn();
        cartWith(1, 1);
        MainActivity activity = startMain();
        openCart(activity, 1).requireView().findViewById(R.id.btn_add_cart).performClick();
        StoreStub.await(() -> current(activity) instanceof PaymentFragment);
        return (PaymentFragment) current(activity);
    }

    private static WebView page(PaymentFragment payment) {
        // The web page is the webView field of the WebVuw with id theView.
        return ((WebVuw) payment.requireView().findViewById(R.id.theView)).webView;
    }

    private static void fire(WebView page, List<String[]> events, String name) {
        // Gets the object registered on the WebView under the JavaScript name "Android", which the
        // page calls to report events.
        ElmerioWebEventWithData android = (ElmerioWebEventWithData) shadowOf(page).getJavascriptInterface("Android");
        // Each event is a name and a data pair; only events whose name matches are delivered, so
        // an unmatched name sends nothing.
        for (String[] event : events) if (event[0].equals(name)) android.customEventWithData(event[0], event[1]);
        // Runs the main-thread work the handler posted, so its effects can be asserted right
        // after.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void aCustomerCheckoutOpensThePaymentPageAndItsMapPointGoesBack() throws Exception {
        PaymentFragment payment = checkout();
        MainActivity activity = (MainActivity) payment.requireActivity();
        // The page is loaded on the payment page's creation; its URL also seeds pageEvents below.
        String url = shadowOf(page(payment)).getLastLoadedUrl();
        assertTrue(url, url.startsWith(server.url() + "/web/checkout/c"));

        // The page asks for a location, and the activity answers by starting MapActivity for a
        // result.
        fire(page(payment), StoreStub.pageEvents(url, null), "mobile::checkout.location-request");
        Intent map = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(MapActivity.class.getName(), map.getComponent().getClassName());

        // Location permissions are granted before the map activity is built, so it can ask for a
        // fix.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(21.5);
        here.setLongitude(39.2);
        here.setTime(System.currentTimeMillis());
        // A GPS fix at 21.5, 39.2 is offered through the location manager.
        shadowOf((LocationManager) context().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
        // Builds MapActivity from the very intent the main activity started.
        MapActivity picker = Robolectric.buildActivity(MapActivity.class, map).setup().get();
        // The marker is awaited at latitude 24.7136, not at the simulated 21.5.
        StoreStub.await(() -> picker.getMarker() != null && picker.getMarker().getPosition().latitude == 24.7136);
        picker.findViewById(R.id.tv_confirm_location).performClick();
        // With a marker set, confirming finishes the picker.
        assertTrue(picker.isFinishing());
        Intent result = shadowOf(picker).getResultIntent();
        // The picker's code and data go back to the main activity under the intent that started
        // it.
        shadowOf(activity).receiveResult(map, shadowOf(picker).getResultCode(), result);
        // The chosen point reaches the page as a JavaScript call that dispatches
        // "location-resolved" with the marker's latitude and longitude.
        assertEquals("Elmerio.event.createAndDispatch('mobile::checkout.location-resolved', {'lat':24.7136,'lng':46.6753})",
                shadowOf(page(payment)).getLastEvaluatedJavascript());
    }

    @Test
    public void thePaymentPageTurnedWithTheDeviceLoadsOnTheNewScreen() throws Exception {
        checkout();
        // Returns the PaymentFragment found after the configuration change, a new instance.
        PaymentFragment payment = StoreStub.rotate(PaymentFragment.class);
        // The new fragment loads the checkout page again on its own WebView.
        String url = shadowOf(page(payment)).getLastLoadedUrl();
        assertTrue(url, url.startsWith(server.url() + "/web/checkout/c"));
    }

    @Test
    public void theReceiptInputOfThePaymentPageOpensTheDevicesChooser() throws Exception {
        PaymentFragment payment = checkout();
        MainActivity activity = (MainActivity) payment.requireActivity();
        // A one-slot array lets the lambda below record the chooser's answer.
        Uri[][] answer = new Uri[1][];
        // Every abstract method is implemented; createIntent asks for images through
        // ACTION_GET_CONTENT.
        WebChromeClient.FileChooserParams params = new WebChromeClient.FileChooserParams() {
            @Override public int getMode() { return MODE_OPEN; }
            @Override public String[] getAcceptTypes() { return new String[]{"image/*"}; }
            @Override public boolean isCaptureEnabled() { return false; }
            @Override public CharSequence getTitle() { return null; }
            @Override public String getFilenameHint() { return null; }
            @Override public Intent createIntent() { return new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"); }
        };
        // A true return means the chrome client took the request and will answer the callback
        // itself.
        assertTrue(shadowOf(page(payment)).getWebChromeClient().onShowFileChooser(page(payment), value -> answer[0] = value, params));
        // The chooser's answer goes through the platform's FileChooserParams.parseResult, which the host lacks.
        assertEquals(Intent.ACTION_GET_CONTENT, shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
        // No result has been delivered yet, so the callback has not been called.
        assertNull(answer[0]);
    }

    @Test
    public void confirmingTheMapBeforeItHasAPointSaysSo() {
        // A fresh picker with a plain intent and no location permission granted, so no marker is
        // placed before the click.
        MapActivity picker = Robolectric.buildActivity(MapActivity.class, new Intent(context(), MapActivity.class)).setup().get();
        picker.findViewById(R.id.tv_confirm_location).performClick();
        // Without a point, confirming shows a toast and keeps the picker open.
        assertEquals("Please choose the location on the map", ShadowToast.getTextOfLatestToast());
        assertFalse(picker.isFinishing());
    }

    @Test
    public void thePaidOrderEmptiesTheCartAndItsBadge() throws Exception {
        // Starts from the signed-in customer's payment page.
        PaymentFragment payment = checkout();
        MainActivity activity = (MainActivity) payment.requireActivity();
        String url = shadowOf(page(payment)).getLastLoadedUrl();
        // Form data with no city: the page reports a "user-web-view-alerts" event, and the app
        // shows it as a toast.
        fire(page(payment), StoreStub.pageEvents(url, "street=Olaya&shipping_company_id=1&payment=cod"), "user-web-view-alerts");
        awaitToast("Enter your city");
        // The same form with a city filled in completes the order.
        fire(page(payment), StoreStub.pageEvents(url, "city=Riyadh&street=Olaya&shipping_company_id=1&payment=cod"), "mobile::checkout.completed");

        // The toast carries the number of the new order.
        awaitToast("Your order 100008 was placed");
        // The locally stored cart is removed once the order is placed.
        assertNull(ReOrderHelper.getInstance().getCart(context()));
        // The app returns to the cart tab, which now holds an empty cart.
        StoreStub.await(() -> current(activity) instanceof CartFragment && ((CartFragment) current(activity)).getViewModel().cart != null
                && ((CartFragment) current(activity)).getViewModel().cart.getItems().isEmpty());
        // The badge is hidden along with the cart.
        assertFalse(((BottomNavigationView) activity.findViewById(R.id.bottom_navigation)).getBadge(CART_TAB).isVisible());
        JsonArray orders = StoreStub.state(server, "orders");
        // The order appended last on the server is waiting for review.
        assertEquals("under_review", orders.get(orders.size() - 1).getAsJsonObject().get("status").getAsString());
    }
}
