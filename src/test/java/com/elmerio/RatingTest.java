/*
 * Covers rating delivered orders: the list of orders to rate, opened from the drawer; the stepped
 * form with its store, shipping and product steps; and the same list reached from the
 * notifications. Helpers open the list and the first order's form, and wait until the view model
 * or binding holds loaded data. send taps the form's button, and the tests then wait on the
 * stepper's currentStep, which changes after the send rather than at once. What was sent is read
 * back from the stub's orders state. play draws the motion layout before and after a 600 ms sleep,
 * so the transition is at its end before visibilities are checked.
 */
package com.elmerio;

import static com.elmerio.StoreStub.awaitToast;
import static com.elmerio.StoreStub.current;
import static com.elmerio.StoreStub.row;
import static com.elmerio.StoreStub.signIn;
import static com.elmerio.StoreStub.startMain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.elmerio.controller.activities.mainActivity.MainActivity;
import com.elmerio.controller.fragments.main.notifications.NotificationsFragment;
import com.elmerio.controller.fragments.sub.orderDetails.OrderDetailsFragment;
import com.elmerio.controller.fragments.sub.rating.RatingFragment;
import com.elmerio.controller.fragments.sub.ratingDetails.RatingDetailsFragment;
import com.elmerio.optique.R;
import com.elmerio.view.stepperRating.StepperView;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.gson.JsonObject;
import com.iarcuschin.simpleratingbar.SimpleRatingBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Rating a delivered order, from MainActivity's start: the list of orders to rate and the steps. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class RatingTest extends StoreTest {

    /** Opens the orders to rate from the drawer's third customer item, once it shows [size] orders. */
    private static RatingFragment openRatings(MainActivity activity, int size) throws Exception {
        // The wait then needs the adapter to hold exactly size orders, so a list that has only
        // partly loaded is not taken.
        row(activity.findViewById(R.id.rv_user_items), 2).performClick();
        StoreStub.await(() -> current(activity) instanceof RatingFragment && current(activity).getView() != null
                && ((RatingFragment) current(activity)).getViewModel().adapter.getItemCount() == size);
        return (RatingFragment) current(activity);
    }

    /** Taps the first order to rate and waits for its rating form. */
    private static RatingDetailsFragment openFirst(MainActivity activity, RatingFragment ratings) throws Exception {
        row(ratings.requireView().findViewById(R.id.rv_orders_rating), 0).performClick();
        // The form counts as ready once its binding's rating is set, so the stepper and step count
        // reflect the loaded order.
        StoreStub.await(() -> current(activity) instanceof RatingDetailsFragment
                && ((RatingDetailsFragment) current(activity)).binding.rating != null);
        return (RatingDetailsFragment) current(activity);
    }

    private static String stepCount(RatingDetailsFragment details) {
        return ((TextView) details.findCachedViewById(R.id.tv_step_count)).getText().toString();
    }

    private static SimpleRatingBar stars(View cell) {
        return cell.findViewById(R.id.stars_container);
    }

    /** Lets the step's transition play to its end, as the frames drawn over its 500 ms would. */
    private static void play(RatingDetailsFragment details) throws InterruptedException {
        View motion = details.findCachedViewById(R.id.motion_layout);
        Canvas canvas = new Canvas(Bitmap.createBitmap(motion.getWidth(), motion.getHeight(), Bitmap.Config.ARGB_8888));
        // Drawing into an offscreen bitmap advances the transition as a frame on screen would.
        motion.draw(canvas);
        // The sleep outlasts the 500 ms transition, so the second draw lands on its end state.
        Thread.sleep(600);
        motion.draw(canvas);
    }

    private static void send(RatingDetailsFragment details) {
        details.findCachedViewById(R.id.btn_send_rating).performClick();
    }

    @Test
    public void aDeliveredOrderIsRatedStepByStepUpToTheThanks() throws Exception {
        signIn();
        MainActivity activity = startMain();
        RatingFragment ratings = openRatings(activity, 2);
        assertEquals("Rate order #100004", ((TextView) row(ratings.requireView().findViewById(R.id.rv_orders_rating), 0)
                .findViewById(R.id.tv_order_id)).getText().toString());
        // Order 100004's store is rated already: its form starts at the shipping company, step 2 of 3.
        RatingDetailsFragment details = openFirst(activity, ratings);
        StepperView stepper = details.binding.viewStepper;
        assertEquals(StepperView.RatingStep.RateShipping, stepper.currentStep);
        assertEquals("2 / 3", stepCount(details));
        View shipping = details.findCachedViewById(R.id.cell_shopping_company_rating);
        stars(shipping).setRating(4f);
        // Four stars label the rating Very good at once, before anything is sent.
        assertEquals("Very good", ((TextView) shipping.findViewById(R.id.tv_rating_expression)).getText().toString());
        ((EditText) shipping.findViewById(R.id.et_your_opinion)).setText("On time");
        send(details);
        // The move to the product step follows the send later, hence an await rather than an
        // assertion.
        StoreStub.await(() -> stepper.currentStep == StepperView.RatingStep.RateProduct);
        assertEquals("3 / 3", stepCount(details));
        // The visibility checks below hold only once the transition has reached its end.
        play(details);
        assertEquals(View.GONE, shipping.getVisibility());
        assertEquals(View.VISIBLE, details.binding.recyclerView.getVisibility());

        // Products without stars are not sent.
        send(details);
        awaitToast("Please rate every product");
        RecyclerView products = details.binding.recyclerView;
        stars(row(products, 0)).setRating(5f);
        // Row 1 is product 9: its 3 stars are what the store keeps under products.9 below.
        stars(row(products, 1)).setRating(3f);
        send(details);
        StoreStub.await(() -> stepper.currentStep == StepperView.RatingStep.CompletedRating);
        play(details);
        assertEquals(View.VISIBLE, details.binding.webView.getVisibility());
        assertEquals(View.GONE, details.binding.recyclerView.getVisibility());
        // On the thanks step the send button is hidden as INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, details.findCachedViewById(R.id.btn_send_rating).getVisibility());
        // Index 3 of the stub's orders holds order 100004, whose ratings now carry the shipping
        // opinion and each product's stars.
        JsonObject rated = StoreStub.state(server, "orders").get(3).getAsJsonObject().getAsJsonObject("ratings");
        assertEquals("On time", rated.getAsJsonObject("shipping").get("content").getAsString());
        assertEquals(3, rated.getAsJsonObject("products").getAsJsonObject("9").get("rating").getAsInt());

        activity.onBackPressed();
        // The same RatingFragment shows again, with one order left to rate now that the rated one
        // is gone.
        StoreStub.await(() -> current(activity) instanceof RatingFragment && ratings.getViewModel().adapter.getItemCount() == 1);
    }

    @Test
    public void aStoreRatingWithoutStarsIsRefusedAndTheStepStays() throws Exception {
        signIn();
        MainActivity activity = startMain();
        RatingFragment ratings = openRatings(activity, 2);
        // The second order has nothing rated yet, so its form opens at the store step, 1 / 3.
        row(ratings.requireView().findViewById(R.id.rv_orders_rating), 1).performClick();
        StoreStub.await(() -> current(activity) instanceof RatingDetailsFragment
                && ((RatingDetailsFragment) current(activity)).binding.rating != null);
        RatingDetailsFragment details = (RatingDetailsFragment) current(activity);
        assertEquals("1 / 3", stepCount(details));
        send(details);
        // Sending with no stars is refused with this message. The step stays on RateStore, and the
        // order at index 2 gets no ratings field.
        awaitToast("The rating must be from 1 to 5");
        assertEquals(StepperView.RatingStep.RateStore, details.binding.viewStepper.currentStep);
        assertFalse(StoreStub.state(server, "orders").get(2).getAsJsonObject().has("ratings"));

        stars(details.findCachedViewById(R.id.cell_store_rating)).setRating(5f);
        send(details);
        // With five stars the same send goes through, and the form moves to the shipping step.
        StoreStub.await(() -> details.binding.viewStepper.currentStep == StepperView.RatingStep.RateShipping);
        assertEquals("2 / 3", stepCount(details));
    }

    @Test
    public void theOrdersToRateTurnedWithTheDeviceListRefreshAndOpenOnTheNewScreen() throws Exception {
        signIn();
        openRatings(startMain(), 2);
        RatingFragment ratings = StoreStub.rotate(RatingFragment.class);
        RecyclerView list = ratings.requireView().findViewById(R.id.rv_orders_rating);
        // The list on the new fragment may have no adapter at first, hence the null check before
        // the count.
        StoreStub.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        SwipeRefreshLayout swipe = ratings.requireView().findViewById(R.id.swipe_refresh);
        StoreStub.pull(swipe);
        // Once the refresh ends, isRefreshing goes false, so the list has reloaded before the
        // first order is opened.
        StoreStub.await(() -> !swipe.isRefreshing());
        // The row click still opens the form on the screen made after the turn.
        openFirst((MainActivity) ratings.requireActivity(), ratings);
    }

    @Test
    public void anOrderNotificationOpensTheOrderAndARatingOneTheOrdersToRate() throws Exception {
        signIn();
        // Order 5 is marked delivered before the start, so its delivered note heads the
        // notifications.
        StoreStub.orderStatus(server, 5, "delivered");
        MainActivity activity = startMain();
        ((BottomNavigationView) activity.findViewById(R.id.bottom_navigation)).setSelectedItemId(NotificationsTest.NOTIFICATIONS_TAB);
        StoreStub.await(() -> current(activity) instanceof NotificationsFragment
                && ((NotificationsFragment) current(activity)).getViewModel().notifications.size() == 20);
        NotificationsFragment tab = (NotificationsFragment) current(activity);
        RecyclerView list = tab.requireView().findViewById(R.id.rv_notifications);
        assertEquals("Your order 100005 is delivered", ((TextView) row(list, 0).findViewById(R.id.tv_note)).getText().toString());
        row(list, 0).performClick();
        StoreStub.await(() -> current(activity) instanceof OrderDetailsFragment
                && ((OrderDetailsFragment) current(activity)).getViewModel().productItems.size() == 1);
        // The note reads order 100005, but the details open the order whose id is 5.
        assertEquals(5L, ((OrderDetailsFragment) current(activity)).getOrderId());

        activity.onBackPressed();
        // Back from the details, the notifications view is made anew. So the list is looked up
        // again from current(activity) rather than reusing list.
        StoreStub.await(() -> current(activity) instanceof NotificationsFragment && current(activity).getView() != null
                && ((RecyclerView) current(activity).requireView().findViewById(R.id.rv_notifications)).getAdapter().getItemCount() == 20);
        RecyclerView again = current(activity).requireView().findViewById(R.id.rv_notifications);
        // Taps the first loaded row whose note starts with How was your order. If none matches,
        // nothing is tapped and the wait below is not met.
        for (int i = 0; i < again.getAdapter().getItemCount(); i++) {
            if (((TextView) row(again, i).findViewById(R.id.tv_note)).getText().toString().startsWith("How was your order")) {
                row(again, i).performClick();
                break;
            }
        }
        // The orders to rate now number three: the two before plus order 5, now delivered.
        StoreStub.await(() -> current(activity) instanceof RatingFragment && current(activity).getView() != null
                && ((RatingFragment) current(activity)).getViewModel().adapter.getItemCount() == 3);
    }
}
