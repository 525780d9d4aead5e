/*
 * Drives the product details screen of MainActivity under Robolectric against the store stub, with
 * the screens and sheets it opens. The class's own await moves the main looper's clock in 50 ms
 * steps, because the screen binds after delays that a plain idle does not run. open sends the same
 * broadcast a push would, then waits until the price is bound. info, comments and optionsSheet
 * reach the child fragments and sheets that hold each block. Results are checked on the views, on
 * the latest toast Robolectric records, on ReOrderHelper's cart, and on the stub's stored state
 * read through the server field.
 */
package com.elmerio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elmerio.controller.activities.authActivity.AuthActivity;
import com.elmerio.controller.activities.imageSliderZoom.ImageSliderZoomActivity;
import com.elmerio.controller.activities.mainActivity.MainActivity;
import com.elmerio.controller.fragments.sub.payment.PaymentFragment;
import com.elmerio.controller.fragments.sub.productDetails.NotifyMeDialog;
import com.elmerio.controller.fragments.sub.productDetails.ProductDetailsFragment;
import com.elmerio.controller.fragments.sub.productDetails.ProductOptionBottomSheetFragment;
import com.elmerio.controller.fragments.sub.productDetails.sizeGuide.SizeGuideBottomSheetFragment;
import com.elmerio.controller.fragments.sub.productDetails.subControllers.CommentsAndOffersFragment;
import com.elmerio.controller.fragments.sub.productDetails.subControllers.ProductInfoFragment;
import com.elmerio.controller.fragments.sub.productsCategory.ProductsCategoryFragment;
import com.elmerio.helpers.ViewUtils;
import com.elmerio.optique.R;
import com.elmerio.view.authentication.commonViews.AuthEmailInput;
import com.elmerio.view.commonViews.MobileInputView;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.like.LikeButton;
import com.nguyenhoanglam.imagepicker.model.Image;
import com.nguyenhoanglam.imagepicker.ui.imagepicker.ImagePickerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import app.core.helpers.ReOrderHelper;

import static com.elmerio.StoreStub.context;
import static com.elmerio.StoreStub.current;
import static com.elmerio.StoreStub.startMain;
import static com.elmerio.StoreStub.row;
import static com.elmerio.StoreStub.signIn;

/** The product details screen and what it opens, from MainActivity's start against the store stub. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ProductDetailsTest extends StoreTest {
    /** Runs the main looper, its clock too (the screen binds after short delays), until [done] holds. */
    private static void await(BooleanSupplier done) throws InterruptedException {
        // At most 500 rounds of 50 ms of looper time, about 25 s of simulated clock. The real 10
        // ms sleep lets work outside the main looper, such as the stub's replies, progress between
        // rounds.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
        // The condition is checked once more, so a state reached on the last round passes instead
        // of failing.
        if (!done.getAsBoolean()) throw new AssertionError("no answer from the store stub");
    }

    /** Opens product [id] as a push or the drawer does: a navigationEvents broadcast; waits for its details. */
    static ProductDetailsFragment open(MainActivity activity, long id) throws Exception {
        // Going through sendNavigationEvent opens any product id without first finding it on a
        // list.
        ViewUtils.sendNavigationEvent(activity, new Intent().putExtra("actionName", "productDetails").putExtra("product_id", id));
        // A current ProductDetailsFragment alone is not enough; shown also checks the price text,
        // which is filled only once the answer is bound.
        await(() -> current(activity) instanceof ProductDetailsFragment && shown((ProductDetailsFragment) current(activity)));
        return (ProductDetailsFragment) current(activity);
    }

    /** Whether the details answer is bound (the price shows). */
    private static boolean shown(ProductDetailsFragment fragment) {
        TextView price = fragment.requireView().findViewById(R.id.tv_price);
        // A missing view and an empty text both count as not shown, so the wait goes on until the
        // price appears or await gives up.
        return price != null && price.getText().length() > 0;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void aProductOpensFromTheHomeFeedWithItsPricesAndBadge() throws Exception {
        MainActivity activity = startMain();
        RecyclerView home = activity.findViewById(R.id.rv_home_page);
        // Home row 1 is a product cell, opened by a click on the row itself.
        home.findViewHolderForAdapterPosition(1).itemView.performClick();
        await(() -> current(activity) instanceof ProductDetailsFragment && shown((ProductDetailsFragment) current(activity)));
        View root = current(activity).requireView();
        assertEquals("Square frame 2", text(root, R.id.tv_product_name));
        // 336.00 against 420.00 is a 20% cut (420 × 0.8 = 336), shown with the previous price and
        // the promotion title.
        assertEquals("336.00 SAR", text(root, R.id.tv_price));
        assertEquals("420.00 SAR", text(root, R.id.tv_previous_price));
        assertEquals("Sale", text(root, R.id.tv_promotion_title));
    }

    private static View info(ProductDetailsFragment details) {
        // The info block is a child fragment held in container_product_info, and its own view is
        // the root for the lookups in the tests.
        return details.getChildFragmentManager().findFragmentById(R.id.container_product_info).requireView();
    }

    private static CommentsAndOffersFragment comments(ProductDetailsFragment details) {
        // The comments and offers block is another child fragment, found the same way by its
        // container id.
        return (CommentsAndOffersFragment) details.getChildFragmentManager().findFragmentById(R.id.container_comments_offers);
    }

    private static void awaitToast(String text) throws InterruptedException {
        // Matches the latest toast's text exactly, polling with this class's await rather than
        // StoreStub's.
        await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static String string(int id) {
        // Texts from resources are read from the app context, so the assertions follow the build's
        // strings rather than fixed words.
        return context().getString(id);
    }

    @Test
    public void theInfoBlockShowsRatingStockAndDetailsSharesAndOpensTheSizeGuides() throws Exception {
        MainActivity activity = startMain();
        View info = info(open(activity, 1));
        assertEquals("260.00 SAR", text(info, R.id.tv_price));
        // Product 1 has no previous price, so the old-price view is hidden rather than left empty.
        assertEquals(View.GONE, info.findViewById(R.id.tv_previous_price).getVisibility());
        assertEquals("4.50", text(info, R.id.tv_rating));
        assertEquals("Sold 13 times", text(info, R.id.tv_sold_times));
        assertEquals("Only 10 left", text(info, R.id.tv_remaining_quantity));
        assertEquals("0.2 kg", text(info, R.id.tv_weight));
        assertEquals(View.VISIBLE, info.findViewById(R.id.tv_includes_tax).getVisibility());
        assertEquals(View.VISIBLE, info.findViewById(R.id.web_view_container).getVisibility());

        // Share goes through a chooser: the started intent carries the real send intent as
        // EXTRA_INTENT.
        info.findViewById(R.id.btn_share).performClick();
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // The text is the product name, a newline, then a link, so only its start is fixed.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("Round frame 1\nhttp"));

        info.findViewById(R.id.tv_size_guides).performClick();
        // The size guide sheet is shown on the info block's own child fragment manager, so it is
        // looked up there by its class name as tag, not on the activity.
        ProductInfoFragment block = (ProductInfoFragment) current(activity).getChildFragmentManager()
                .findFragmentById(R.id.container_product_info);
        await(() -> block.getChildFragmentManager().findFragmentByTag(SizeGuideBottomSheetFragment.class.getName()) != null);
        // A further idle lets the sheet create its view and tabs before requireView is called.
        shadowOf(Looper.getMainLooper()).idle();
        TabLayout tabs = block.getChildFragmentManager().findFragmentByTag(SizeGuideBottomSheetFragment.class.getName())
                .requireView().findViewById(R.id.tab_layout);
        assertEquals(2, tabs.getTabCount());
        assertEquals("Frame size", tabs.getTabAt(0).getText().toString());
        assertEquals("Lens size", tabs.getTabAt(1).getText().toString());
    }

    @Test
    public void anImageOpensTheZoomViewerAtThatImageAndAVideoPlaysOutside() throws Exception {
        MainActivity activity = startMain();
        RecyclerView gallery = info(open(activity, 1)).findViewById(R.id.rv_images_product);
        assertEquals(3, gallery.getAdapter().getItemCount());
        // Gallery: the main image, a video, a side image; the viewer gets the two images only.
        row(gallery, 2).performClick();
        Intent zoom = shadowOf(activity).getNextStartedActivity();
        assertEquals(ImageSliderZoomActivity.class.getName(), zoom.getComponent().getClassName());
        // Gallery row 2 becomes viewer position 1, because the video before it is not among the
        // viewer's images.
        assertEquals(1, zoom.getIntExtra("position", -1));
        ArrayList<String> images = zoom.getStringArrayListExtra("images");
        assertEquals(2, images.size());
        assertTrue(images.get(1).endsWith("/static/product-side.png"));
        // The zoom intent is handed to a fresh ImageSliderZoomActivity to check that the viewer
        // reads both images from its extras.
        ImageSliderZoomActivity viewer = Robolectric.buildActivity(ImageSliderZoomActivity.class, zoom).setup().get();
        assertEquals(2, ((RecyclerView) viewer.findViewById(R.id.rv_images)).getAdapter().getItemCount());

        // The video row starts ACTION_VIEW with the video's address instead of opening the viewer.
        row(gallery, 1).performClick();
        Intent video = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, video.getAction());
        assertEquals("https://video.example/frame1.mp4", video.getDataString());
    }

    @Test
    public void aTagOfTheProductOrOfAnOfferOpensTheTagsProducts() throws Exception {
        MainActivity activity = startMain();
        ProductDetailsFragment details = open(activity, 1);
        // The first tag of product 1 opens its products with tag_id 1 and no item_id.
        row(info(details).findViewById(R.id.rv_tags), 0).performClick();
        await(() -> current(activity) instanceof ProductsCategoryFragment);
        assertEquals(1L, current(activity).requireArguments().getLong("tag_id"));
        assertNull(current(activity).requireArguments().getString("item_id"));

        // Back returns to the details screen, where one of the offers links to the same tag.
        activity.onBackPressed();
        await(() -> current(activity) instanceof ProductDetailsFragment);
        // Within the first offer's offer_items, child 0 is the offer's product and child 1 its
        // tag.
        ViewGroup offer = row(comments((ProductDetailsFragment) current(activity)).requireView().findViewById(R.id.rv_offers), 0)
                .findViewById(R.id.offer_items);
        assertEquals("Summer", ((TextView) offer.getChildAt(1)).getText().toString());
        offer.getChildAt(1).performClick();
        await(() -> current(activity) instanceof ProductsCategoryFragment);
        assertEquals(1L, current(activity).requireArguments().getLong("tag_id"));
        assertNull(current(activity).requireArguments().getString("item_id"));
    }

    @Test
    public void aGuestIsAskedToLogInAndACustomerAddsAndRemovesTheFavourite() throws Exception {
        MainActivity activity = startMain();
        LikeButton like = info(open(activity, 1)).findViewById(R.id.btn_like_product);
        // As a guest, a tap shows the login toast, leaves the button unliked and starts
        // AuthActivity for a result.
        like.performClick();
        awaitToast(string(R.string.please_login));
        assertFalse(like.isLiked());
        assertEquals(AuthActivity.class.getName(), shadowOf(activity).getNextStartedActivityForResult().intent.getComponent().getClassName());

        signIn();
        // After signIn, the same button on the same screen now sends the favourite to the stub.
        like.performClick();
        awaitToast(string(R.string.success_add_to_favorite));
        // The seed's two favourites, then product 1.
        assertEquals(3, StoreStub.state(server, "favorites").size());
        like.performClick();
        awaitToast(string(R.string.success_remove_from_favorite));
        // state can throw a checked exception, which a BooleanSupplier cannot, so it is wrapped to
        // end the test instead.
        await(() -> { try { return StoreStub.state(server, "favorites").size() == 2; } catch (Exception e) { throw new RuntimeException(e); } });
    }

    @Test
    public void aProductTurnedWithTheDeviceShowsItsGalleryAndOffersAndAddsToTheCart() throws Exception {
        open(startMain(), 1);
        // After the turn the wait covers the price, the offers block's view and a non-empty offers
        // list, since requireView on the offers block throws while its view is null.
        ProductDetailsFragment details = StoreStub.rotate(ProductDetailsFragment.class);
        await(() -> shown(details) && comments(details).getView() != null
                && ((RecyclerView) comments(details).requireView().findViewById(R.id.rv_offers)).getAdapter().getItemCount() > 0);
        assertEquals(3, ((RecyclerView) info(details).findViewById(R.id.rv_images_product)).getAdapter().getItemCount());
        // For product 1 the tap adds straight away; product 11, by contrast, opens the options
        // sheet.
        details.requireView().findViewById(R.id.btn_add_to_cart).performClick();
        awaitToast("Added to cart");
    }

    @Test
    public void addToCartAddsOneUnitAndAnOffersProductIsAddedOrOpened() throws Exception {
        MainActivity activity = startMain();
        ProductDetailsFragment details = open(activity, 1);
        details.requireView().findViewById(R.id.btn_add_to_cart).performClick();
        awaitToast("Added to cart");
        // The cart id is kept to show below that the offer's product goes into the same cart, not
        // a new one.
        long cartId = ReOrderHelper.getInstance().getCart(context()).getCartId();
        assertEquals(1, ReOrderHelper.getInstance().getCartItemCount(context()));

        ViewGroup offer = row(comments(details).requireView().findViewById(R.id.rv_offers), 0).findViewById(R.id.offer_items);
        assertEquals("Buy this frame, get a case", text(offer.getRootView(), R.id.tv_offer_title));
        // "Added to cart" is already the latest toast, so it is cleared; otherwise the next
        // awaitToast would pass on the old one.
        ShadowToast.reset();
        // btn_offer_add puts the offer's product in the cart, raising the count from 1 to 2.
        offer.getChildAt(0).findViewById(R.id.btn_offer_add).performClick();
        awaitToast("Added to cart");
        assertEquals(cartId, ReOrderHelper.getInstance().getCart(context()).getCartId());
        assertEquals(2, ReOrderHelper.getInstance().getCartItemCount(context()));

        // A tap on the row itself, not its add button, opens the offer's product as a new details
        // screen.
        offer.getChildAt(0).performClick();
        // current differs from details only once a new screen has replaced it, which keeps the
        // wait from passing on the old fragment.
        await(() -> current(activity) != details && current(activity) instanceof ProductDetailsFragment
                && shown((ProductDetailsFragment) current(activity)));
        assertEquals("Oval frame 3", text(current(activity).requireView(), R.id.tv_product_name));
    }

    private static ProductOptionBottomSheetFragment optionsSheet(MainActivity activity) throws Exception {
        // The options sheet is shown on the activity's fragment manager, tagged with its class
        // name.
        await(() -> activity.getSupportFragmentManager().findFragmentByTag(ProductOptionBottomSheetFragment.class.getName()) != null);
        shadowOf(Looper.getMainLooper()).idle();
        return (ProductOptionBottomSheetFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(ProductOptionBottomSheetFragment.class.getName());
    }

    @Test
    public void theOptionsSheetRefusesAMissingRequiredOptionAndAddsAValidChoice() throws Exception {
        MainActivity activity = startMain();
        // Product 11 has options, so add to cart opens the sheet instead of adding.
        open(activity, 11).requireView().findViewById(R.id.btn_add_to_cart).performClick();
        ProductOptionBottomSheetFragment sheet = optionsSheet(activity);
        View root = sheet.requireView();
        RecyclerView options = root.findViewById(R.id.rv_options);
        // Black, the colour of the first sku in stock, is chosen already; the lens is not.
        assertEquals("180.00 SAR", text(root, R.id.tv_cart_total));
        // With the lens still unchosen, the add is refused with the choose-required-options toast.
        root.findViewById(R.id.btn_add_cart).performClick();
        awaitToast(string(R.string.choose_required_options));

        ((ViewGroup) row(options, 2).findViewById(R.id.option_values)).getChildAt(1).performClick();
        // Choosing value 1 in option row 2 raises the total from 180.00 to 205.00, an extra 25.00.
        assertEquals("205.00 SAR", text(root, R.id.tv_cart_total));
        row(options, 0).findViewById(R.id.btn_quantity_plus).performClick();
        // Quantity 2 doubles the total: 2 × 205.00 = 410.00.
        assertEquals("410.00 SAR", text(root, R.id.tv_cart_total));
        root.findViewById(R.id.btn_add_cart).performClick();
        awaitToast("Added to cart");
        // The stub's first cart holds the added line, with its quantity and the chosen options as
        // id/value pairs.
        JsonObject line = StoreStub.state(server, "carts").get(0).getAsJsonObject().getAsJsonArray("items").get(0).getAsJsonObject();
        assertEquals(11, line.get("product_id").getAsInt());
        assertEquals(2, line.get("quantity").getAsInt());
        // The JSON is compared as a string, so the order of the pairs and of their fields must
        // match exactly.
        assertEquals("[{\"id\":1,\"value\":11},{\"id\":3,\"value\":32}]", line.get("options").toString());
        // After a valid add the sheet is dismissed, so its tag no longer finds it.
        await(() -> activity.getSupportFragmentManager().findFragmentByTag(ProductOptionBottomSheetFragment.class.getName()) == null);
    }

    @Test
    public void anImageOptionUploadsThePickedImage() throws Exception {
        MainActivity activity = startMain();
        open(activity, 11).requireView().findViewById(R.id.btn_add_to_cart).performClick();
        ProductOptionBottomSheetFragment sheet = optionsSheet(activity);
        // Option row 3 is the image option; its pick button starts ImagePickerActivity for a
        // result.
        View pick = row(sheet.requireView().findViewById(R.id.rv_options), 3).findViewById(R.id.btn_pick_image);
        pick.performClick();
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(ImagePickerActivity.class.getName(), picker.getComponent().getClassName());

        File image = File.createTempFile("photo", ".png");
        // The picked file is a temporary copy of static/product.png, which sits next to the seed
        // file.
        Files.copy(StoreStub.SEED.resolveSibling("static/product.png"), image.toPath(), StandardCopyOption.REPLACE_EXISTING);
        ArrayList<Image> picked = new ArrayList<>();
        picked.add(new Image(image.getPath(), "photo.png"));
        // The result goes back under ImagePickerImages as a list of Image, the key and type this
        // picker uses.
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("ImagePickerImages", picked));
        // The picked image is uploaded and its url stored on options entry 2; the url lies under
        // /uploads/, and the stub records one upload.
        await(() -> !sheet.getOptions().get(2).getImagesUrl().isEmpty());
        assertTrue(sheet.getOptions().get(2).getImagesUrl().get(0).getUrl().contains("/uploads/"));
        assertEquals(1, StoreStub.state(server, "uploads").size());
    }

    @Test
    public void notifyMeRefusesAnEmptyEmailThenAsksToBeTold() throws Exception {
        MainActivity activity = startMain();
        ProductDetailsFragment details = open(activity, 5);
        // Product 5 hides the add-to-cart block, and btn_submit opens the notify-me dialog
        // instead.
        assertEquals(View.GONE, details.requireView().findViewById(R.id.container_add_to_cart).getVisibility());
        details.requireView().findViewById(R.id.btn_submit).performClick();
        // NotifyMeDialog is shown on the details screen's child fragment manager, tagged with its
        // class name.
        await(() -> details.getChildFragmentManager().findFragmentByTag(NotifyMeDialog.class.getName()) != null);
        shadowOf(Looper.getMainLooper()).idle();
        NotifyMeDialog dialog = (NotifyMeDialog) details.getChildFragmentManager().findFragmentByTag(NotifyMeDialog.class.getName());
        dialog.requireView().findViewById(R.id.btn_submit).performClick();
        // An empty email is refused with the wrong-data toast, and no request reaches the stub.
        awaitToast(string(R.string.wrong_data_input));
        assertEquals(0, StoreStub.state(server, "notify_requests").size());

        ((AuthEmailInput) dialog.requireView().findViewById(R.id.et_email)).etInput.setText("sara@example.com");
        // With an address typed into the email input's inner field, the stub stores the request
        // with that email.
        dialog.requireView().findViewById(R.id.btn_submit).performClick();
        awaitToast("We will let you know when it is back");
        assertEquals("sara@example.com", StoreStub.state(server, "notify_requests").get(0).getAsJsonObject().get("email").getAsString());
    }

    @Test
    public void theCommentBoxSendsACommentThatJoinsTheList() throws Exception {
        // Signing in before startMain opens the details as a customer, so the comment box hides
        // its login button.
        signIn();
        MainActivity activity = startMain();
        CommentsAndOffersFragment block = comments(open(activity, 1));
        RecyclerView list = block.requireView().findViewById(R.id.rv_comments);
        assertEquals(2, list.getAdapter().getItemCount());
        View box = block.requireView().findViewById(R.id.view_send_comment);
        assertEquals(View.GONE, box.findViewById(R.id.btn_login).getVisibility());
        ((EditText) box.findViewById(R.id.comment_edit)).setText("Light and sturdy");
        box.findViewById(R.id.btn_send).performClick();
        awaitToast("Your comment was sent");
        // A sent comment goes to row 0, raising the count from 2 to 3, and the box's text is
        // cleared.
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("Light and sturdy", text(row(list, 0), R.id.tv_comment_content));
        assertEquals("", text(box, R.id.comment_edit));
    }

    @Test
    public void aGuestsQuickOrderWantsAMobileThenPlacesTheOrder() throws Exception {
        MainActivity activity = startMain();
        CommentsAndOffersFragment block = comments(open(activity, 1));
        View button = block.requireView().findViewById(R.id.btn_order_now);
        button.performClick();
        // Quick order opens NotifyMeDialog from the comments block's child fragment manager, here
        // asking for a mobile.
        await(() -> block.getChildFragmentManager().findFragmentByTag(NotifyMeDialog.class.getName()) != null);
        shadowOf(Looper.getMainLooper()).idle();
        NotifyMeDialog dialog = (NotifyMeDialog) block.getChildFragmentManager().findFragmentByTag(NotifyMeDialog.class.getName());
        dialog.requireView().findViewById(R.id.btn_submit).performClick();
        awaitToast(string(R.string.wrong_data_input));

        ((MobileInputView) dialog.requireView().findViewById(R.id.auth_mobile_input)).mobileEditText.setText("501234567");
        // The number is stored as typed, without a country code, as the order's mobile.
        dialog.requireView().findViewById(R.id.btn_submit).performClick();
        awaitToast("Thank you, your order is placed");
        JsonArray orders = StoreStub.state(server, "orders");
        // The newest order is the last one in the stub's array.
        JsonObject order = orders.get(orders.size() - 1).getAsJsonObject();
        assertEquals("501234567", order.get("mobile").getAsString());
        assertEquals(1, order.getAsJsonArray("items").get(0).getAsJsonObject().get("product_id").getAsInt());
    }

    @Test
    public void quickBuyAddsTheProductThenChecksTheCartOut() throws Exception {
        signIn();
        MainActivity activity = startMain();
        // For product 3 and a signed-in customer, the quick-buy button is shown.
        View buy = open(activity, 3).requireView().findViewById(R.id.btn_quick_buy);
        assertEquals(View.VISIBLE, buy.getVisibility());
        buy.performClick();
        awaitToast("Continue to payment");
        JsonObject cart = StoreStub.state(server, "carts").get(0).getAsJsonObject();
        assertEquals(3, cart.getAsJsonArray("items").get(0).getAsJsonObject().get("product_id").getAsInt());
        // The cart is stored for customer 1, the one signIn set.
        assertEquals(1, cart.get("customer_id").getAsInt());
        // The checkout's payment page opens, as the cart's checkout opens it.
        await(() -> current(activity) instanceof PaymentFragment);
        // The checkout's payment url is handed to PaymentFragment in its arguments.
        assertTrue(current(activity).requireArguments().getString("payment_url").contains("/web/checkout/"));
    }

    @Test
    public void aProductDetailsBroadcastOnTheDetailsScreenOpensTheSentProduct() throws Exception {
        MainActivity activity = startMain();
        ProductDetailsFragment first = open(activity, 1);
        // A second broadcast while the details are showing brings a new fragment for product 3
        // instead of reusing the shown one.
        ViewUtils.sendNavigationEvent(activity, new Intent().putExtra("actionName", "productDetails").putExtra("product_id", 3L));
        await(() -> current(activity) != first && current(activity) instanceof ProductDetailsFragment
                && shown((ProductDetailsFragment) current(activity)));
        assertEquals("Oval frame 3", text(current(activity).requireView(), R.id.tv_product_name));
    }
}
