/*
 * Robolectric tests for the customer's orders list and an order's details, reached from
 * MainActivity's drawer on a fixed 360×640 dp xhdpi screen. openOrders taps the drawer's first
 * customer row and waits for the list to hold a given number of orders; openOrder finds a row by
 * its reference text and waits until the details have loaded their products. Tests change the stub
 * server through StoreStub.post and StoreStub.orderStatus and read it back through
 * StoreStub.state, which is how cancelling and re-ordering are checked on the server side. One
 * test builds a PriceView directly to check formatting without a network reply.
 */
package com.elmerio;

import static com.elmerio.StoreStub.awaitToast;
import static com.elmerio.StoreStub.context;
import static com.elmerio.StoreStub.current;
import static com.elmerio.StoreStub.row;
import static com.elmerio.StoreStub.signIn;
import static com.elmerio.StoreStub.startMain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.elmerio.controller.activities.mainActivity.MainActivity;
import com.elmerio.controller.fragments.main.cart.CartFragment;
import com.elmerio.controller.fragments.sub.orderDetails.OrderDetailsFragment;
import com.elmerio.controller.fragments.sub.orderDetails.cells.PriceView;
import com.elmerio.controller.fragments.sub.ordersList.OrdersListFragment;
import com.elmerio.model.components.order.Price;
import com.elmerio.model.components.order.Tax;
import com.elmerio.optique.R;
import com.elmerio.view.tapView.TabView;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.core.helpers.ReOrderHelper;

/** The customer's orders and an order's details, from MainActivity's start and the drawer. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class OrdersTest extends StoreTest {

    /** Opens the orders list from the drawer's first customer item, once it shows [size] orders. */
    static OrdersListFragment openOrders(MainActivity activity, int size) throws Exception {
        // Row 0 of the drawer's user items is the orders entry.
        row(activity.findViewById(R.id.rv_user_items), 0).performClick();
        // The row-count condition makes the wait cover the list's load as well as the fragment
        // being shown.
        StoreStub.await(() -> current(activity) instanceof OrdersListFragment && current(activity).getView() != null
                && list((OrdersListFragment) current(activity)).getAdapter().getItemCount() == size);
        return (OrdersListFragment) current(activity);
    }

    static RecyclerView list(OrdersListFragment orders) {
        return orders.requireView().findViewById(R.id.rv_orders);
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Taps the row of [reference] in the shown list and waits for that order's details. */
    static OrderDetailsFragment openOrder(MainActivity activity, OrdersListFragment orders, String reference) throws Exception {
        RecyclerView list = list(orders);
        // Only rows up to the adapter's count are searched; if no reference matches, nothing is
        // clicked and the wait below is never met.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            if (text(row(list, i), R.id.tv_order_id).equals(reference)) {
                row(list, i).performClick();
                break;
            }
        }
        StoreStub.await(() -> current(activity) instanceof OrderDetailsFragment && current(activity).getView() != null
                && ((OrderDetailsFragment) current(activity)).getViewModel().productItems.size() > 0);
        return (OrderDetailsFragment) current(activity);
    }

    @Test
    public void theOrdersListPagesAndItsPendingTabAsksForThePendingOnes() throws Exception {
        signIn();
        for (int i = 0; i < 14; i++) {
            // Fourteen quick orders on top of the seeded seven make 21; product ids cycle through
            // 12 to 23 and then 12 and 13 again.
            StoreStub.post(server, "quick-order", "{\"product_id\":" + (12 + i % 12) + ",\"quantity\":1}");
        }
        MainActivity activity = startMain();
        // The first page shows 20 of the 21 orders, newest first, so row 0 is #100021 and still
        // under review.
        OrdersListFragment orders = openOrders(activity, 20);
        assertEquals("My orders", activity.getSupportActionBar().getTitle());
        View first = row(list(orders), 0);
        assertEquals("#100021", text(first, R.id.tv_order_id));
        assertEquals("Under review", text(first, R.id.tv_status));
        // Reaching row 19 loads the next page; its single order, #100001, is the oldest.
        row(list(orders), 19);
        StoreStub.await(() -> list(orders).getAdapter().getItemCount() == 21);
        assertEquals("#100001", text(row(list(orders), 20), R.id.tv_order_id));

        TabView tabs = orders.requireView().findViewById(R.id.tab_view);
        // The second tab reloads the list with the pending orders only, which the stub answers
        // with 17 rows.
        tabs.items.get(1).performClick();
        StoreStub.await(() -> list(orders).getAdapter().getItemCount() == 17);
        assertEquals("#100005", text(row(list(orders), 14), R.id.tv_order_id));
        assertEquals("1 × Round frame 1\n2 × Oval frame 3", text(row(list(orders), 16), R.id.tv_items));
        // The orders' tabs leave the product lists' saved layout alone.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(context()).contains("list_type"));
    }

    @Test
    public void anOrdersDetailsShowItsProductsAndAmounts() throws Exception {
        signIn();
        MainActivity activity = startMain();
        // A freshly seeded store holds seven orders, all on one page.
        OrderDetailsFragment details = openOrder(activity, openOrders(activity, 7), "#100002");
        View view = details.requireView();
        // The reference sits in the titleView of an ElmerioTextWithIconView, not in a plain
        // TextView.
        assertEquals("#100002", ((com.elmerio.widgets.ElmerioTextWithIconView) view.findViewById(R.id.tv_order_id)).titleView.getText().toString());
        assertEquals("In progress", text(view, R.id.tv_status));
        assertEquals("2026 Nov 02", text(view, R.id.tv_time));
        assertEquals(2, ((RecyclerView) view.findViewById(R.id.rv_products)).getAdapter().getItemCount());
        View line = row(view.findViewById(R.id.rv_products), 0);
        assertEquals("Colour: Gold\nLens: Tinted", text(line, R.id.tv_options));
        // Amounts are shown with two decimals followed by the currency.
        assertEquals("36.50 SAR", ((PriceView) view.findViewById(R.id.discounts_cost_view)).amountView.getText().toString());
        assertEquals("Tax (% 15.0)", ((PriceView) view.findViewById(R.id.tax_cost_view)).labelView.getText().toString());
        assertEquals("402.78 SAR", ((PriceView) view.findViewById(R.id.total_cost_view)).amountView.getText().toString());
        // For this in-progress order both the weight row and the cancel button stay hidden.
        assertEquals(View.GONE, view.findViewById(R.id.weight_view).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.btn_cancel_order).getVisibility());
    }

    @Test
    public void theOrdersListAndAnOrderTurnedWithTheDeviceRefreshOnTheirNewScreens() throws Exception {
        signIn();
        openOrders(startMain(), 7);
        // rotate returns the orders list rebuilt on the new activity; the pull then checks that
        // its refresh still ends.
        OrdersListFragment orders = StoreStub.rotate(OrdersListFragment.class);
        StoreStub.await(() -> list(orders).getAdapter().getItemCount() == 7);
        SwipeRefreshLayout swipe = orders.requireView().findViewById(R.id.swipe_refresh);
        StoreStub.pull(swipe);
        StoreStub.await(() -> !swipe.isRefreshing());

        // requireActivity gives the recreated activity, which openOrder needs for its wait on the
        // current fragment.
        openOrder((MainActivity) orders.requireActivity(), orders, "#100002");
        OrderDetailsFragment details = StoreStub.rotate(OrderDetailsFragment.class);
        SwipeRefreshLayout detailsSwipe = details.requireView().findViewById(R.id.swipe_refresh);
        StoreStub.pull(detailsSwipe);
        StoreStub.await(() -> !detailsSwipe.isRefreshing());
        assertEquals(2, ((RecyclerView) details.requireView().findViewById(R.id.rv_products)).getAdapter().getItemCount());
    }

    @Test
    public void aPriceRowShowsAnAnswerWithoutItsTaxOrCurrency() {
        PriceView row = new PriceView(context(), Robolectric.buildAttributeSet().build());
        // With no tax object the label still formats, showing a rate of 0.0.
        row.bindPrice(null, R.string.tax, null);
        assertEquals("Tax (% 0.0)", row.labelView.getText().toString());
        // The defaults bridge with no mask bit set passes the tax on.
        PriceView.bindPrice$default(row, null, R.string.tax, new Tax(15.0, new Price(3.0, null)), 0);
        assertEquals("Tax (% 15.0)", row.labelView.getText().toString());
        // A price with no currency leaves only the number and its trailing space, e.g. 3.0 becomes
        // "3.00 ".
        assertEquals("3.00 ", row.amountView.getText().toString());
        row.bindPrice(new Price(12.5, null), R.string.total_cost_of_order, null);
        assertEquals("12.50 ", row.amountView.getText().toString());
    }

    @Test
    public void anOrderUnderReviewIsCanceledAndOneInProgressIsNot() throws Exception {
        signIn();
        MainActivity activity = startMain();
        OrdersListFragment orders = openOrders(activity, 7);
        OrderDetailsFragment details = openOrder(activity, orders, "#100001");
        View cancel = details.requireView().findViewById(R.id.btn_cancel_order);
        assertEquals(View.VISIBLE, cancel.getVisibility());

        // Meanwhile the store has started on it: the cancel is refused and the screen stays.
        StoreStub.orderStatus(server, 1, "in_progress");
        cancel.performClick();
        awaitToast(context().getString(R.string.general_error));
        // After the refusal the error toast appears and the details screen stays open.
        assertTrue(current(activity) instanceof OrderDetailsFragment);

        StoreStub.orderStatus(server, 1, "under_review");
        cancel.performClick();
        // Once the order is back under review the cancel succeeds, the server's message is toasted
        // and the list is shown again.
        awaitToast("Your order was canceled");
        StoreStub.await(() -> current(activity) instanceof OrdersListFragment);
        // The first stored order on the server must now read "canceled".
        JsonObject order = StoreStub.state(server, "orders").get(0).getAsJsonObject();
        assertEquals("canceled", order.get("status").getAsString());
    }

    @Test
    public void reOrderingFillsACartAndOpensIt() throws Exception {
        signIn();
        MainActivity activity = startMain();
        OrderDetailsFragment details = openOrder(activity, openOrders(activity, 7), "#100002");
        View reOrder = details.requireView().findViewById(R.id.btn_re_order);
        assertEquals(View.VISIBLE, reOrder.getVisibility());
        reOrder.performClick();
        StoreStub.await(() -> current(activity) instanceof CartFragment);
        // The cart id the app keeps must equal the id of the cart the server created, and that
        // cart's first line holds product 8.
        long cartId = ReOrderHelper.getInstance().getCart(context()).getCartId();
        JsonObject cart = StoreStub.state(server, "carts").get(0).getAsJsonObject();
        assertEquals(cart.get("id").getAsLong(), cartId);
        assertEquals(8, cart.getAsJsonArray("items").get(0).getAsJsonObject().get("product_id").getAsInt());
    }
}
