/*
 * Applies each result of an order request to OrderDetailsFragment. The position of the result's
 * status enum picks the action; for position 0, the request type fixed at construction picks how
 * the payload is used. Positions 1 to 3 show a failure toast, or start and stop the refresh
 * spinner. Type 3 fills the header, product list and price rows. Type 4 shows the server message
 * and pops the back stack. Type 5 shows the message, stores the returned cart id, hides the
 * re-order button and asks the host to open the cart. Views come through the fragment's
 * getCachedView, and messages go through the fragment's callback, which may be null.
 */
package com.elmerio.controller.fragments.sub.orderDetails;

import android.content.Context;
import android.graphics.Color;

import androidx.lifecycle.Observer;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.elmerio.controller.fragments.sub.orderDetails.cells.PriceView;
import com.elmerio.model.ResponseModel;
import com.elmerio.model.components.order.Amounts;
import com.elmerio.model.components.order.Date;
import com.elmerio.model.components.order.OrderDetails;
import com.elmerio.model.components.order.Price;
import com.elmerio.model.components.order.ProductItem;
import com.elmerio.model.components.order.Status;
import com.elmerio.model.enums.FragmentFunctionType;
import com.elmerio.optique.R;
import com.elmerio.widgets.ElmerioTextView;
import com.elmerio.widgets.ElmerioTextWithIconView;

import com.elmerio.appTool.FragmentCallback;
import androidx.navigation.fragment.NavHostFragment;
import app.core.events.AnalyticsTracker;
import app.core.common.results.AnalyticsResult;
import app.main.settings.CurrencyHelper;
import app.core.helpers.ReOrderHelper;
import app.main.ui.screens.sub.orders.OrderIdClickListener;
import app.main.ui.screens.sub.orders.OrderProductsListener;
import app.main.utils.DateFormatHelper;
import com.elmerio.helpers.ViewUtils;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import kotlin.jvm.internal.Intrinsics;

public final class OrderDetailsObserver<T> implements Observer {
    /**
     * Used only to store the cart id after a re-order result.
     */
    public final Context context;
    public final OrderDetailsFragment fragment;
    /**
     * The type passed to loadOrderDetails. It decides which branch a position-0 result takes.
     */
    public final int requestType;

    public OrderDetailsObserver(Context context, OrderDetailsFragment orderDetailsFragment, int i, long j) {
        this.context = context;
        this.fragment = orderDetailsFragment;
        this.requestType = i;
    }

    @Override
    public void onChanged(Object obj) {
        try {
            OrderDetails orderDetails;
            FragmentCallback callback;
            FragmentCallback callback2;
            FragmentCallback callback3;
            String str = null;
            AnalyticsResult analyticsResult = (AnalyticsResult) obj;
            int ordinal = analyticsResult.status.ordinal();
            // Branches on the enum's ordinal, so reordering the status enum's constants changes
            // which branch runs. Ordinals above 3 are ignored.
            if (ordinal != 0) {
                if (ordinal == 1) {
                    callback = this.fragment.callback;
                    if (callback != null) {
                        callback.onFragmentFunction(FragmentFunctionType.ShowElmerioFailedToast, null);
                    }
                } else if (ordinal == 2) {
                    // getCachedView returns null when the fragment has no view, and that case is
                    // skipped here.
                    SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) this.fragment.getCachedView(R.id.swipe_refresh);
                    if (swipeRefreshLayout != null) {
                        swipeRefreshLayout.setRefreshing(true);
                    }
                } else if (ordinal != 3) {
                } else {
                    SwipeRefreshLayout swipeRefreshLayout2 = (SwipeRefreshLayout) this.fragment.getCachedView(R.id.swipe_refresh);
                    if (swipeRefreshLayout2 != null) {
                        swipeRefreshLayout2.setRefreshing(false);
                    }
                }
            } else {
                // Only 3, 4 and 5 do anything; any other request type ignores the payload.
                int i = this.requestType;
                if (i == 3) {
                    OrderDetailsFragment orderDetailsFragment = this.fragment;
                    ResponseModel responseModel = (ResponseModel) ViewUtils.unwrap(analyticsResult.data);
                    int defaultType = OrderDetailsFragment.DEFAULT_TYPE;
                    SwipeRefreshLayout swipeRefreshLayout3 = (SwipeRefreshLayout) orderDetailsFragment.getCachedView(R.id.swipe_refresh);
                    // Pull-to-refresh is turned off after a details load, so a swipe will not
                    // trigger onRefresh again while this view is kept.
                    swipeRefreshLayout3.setEnabled(false);
                    // A missing response or payload becomes an empty OrderDetails, so the steps
                    // below run on its defaults instead of stopping.
                    if (responseModel == null || (orderDetails = (OrderDetails) responseModel.getData()) == null) {
                        orderDetails = new OrderDetails();
                    }
                    // Set on every successful load, replacing the previous listener on the shared
                    // adapter.
                    orderDetailsFragment.getViewModel().productsAdapter.listener = new OrderProductsListener(orderDetailsFragment);
                    Number referenceId = orderDetails.getReferenceId();
                    if (referenceId != null) {
                        long longValue = referenceId.longValue();
                        ElmerioTextWithIconView elmerioTextWithIconView = (ElmerioTextWithIconView) orderDetailsFragment.getCachedView(R.id.tv_order_id);
                        Locale locale = Locale.ENGLISH;
                        // Locale.ENGLISH keeps ASCII digits whatever the device locale. For
                        // example, a reference id of 1042 shows as "#1042".
                        String format = String.format(locale, "#%d", Arrays.copyOf(new Object[]{Long.valueOf(longValue)}, 1));
                        elmerioTextWithIconView.setTitle$app_automation_appRelease(format);
                        ((ElmerioTextWithIconView) orderDetailsFragment.getCachedView(R.id.tv_order_id)).setOnClickListener(new OrderIdClickListener(orderDetailsFragment, longValue));
                    }
                    Status status = orderDetails.getStatus();
                    if (status != null) {
                        ElmerioTextView elmerioTextView = (ElmerioTextView) orderDetailsFragment.getCachedView(R.id.tv_status);
                        elmerioTextView.setText(status.getName());
                        String color = status.getColor();
                        // Color.parseColor throws IllegalArgumentException on text it cannot read,
                        // and this pattern rules that out. For example, "#1A2B3C" passes, while
                        // "1A2B3C" or "#FFF" is skipped.
                        if (color != null && color.matches("#([0-9a-fA-F]{6}|[0-9a-fA-F]{8})")) {
                            // Only "#RRGGBB" and "#AARRGGBB" are applied; any other text keeps
                            // the default colour.
                            int parseColor = Color.parseColor(color);
                            ((ElmerioTextView) orderDetailsFragment.getCachedView(R.id.tv_status)).setTextColor(parseColor);
                        }
                    }
                    Date date = orderDetails.getDate();
                    if (date != null) {
                        String date2 = date.getDate();
                        if (date2 != null) {
                            DateFormatHelper.Companion dateHelper = DateFormatHelper.Companion;
                            SimpleDateFormat simpleDateFormat = DateFormatHelper.dateFormat;
                            // The formatter is shared, so the pattern is set again before each
                            // parse. Text not matching "yyyy-MM-dd HH:mm:ss" is shown as it is.
                            simpleDateFormat.applyPattern("yyyy-MM-dd HH:mm:ss");
                            // This ParsePosition overload returns null on a failed parse instead
                            // of throwing ParseException, and that null selects the raw text
                            // below.
                            java.util.Date parsedDate = simpleDateFormat.parse(date2, new ParsePosition(0));
                            String formattedDate = parsedDate == null ? date2 : ViewUtils.formatDate(parsedDate, "yyyy MMM dd");
                            ElmerioTextView elmerioTextView2 = (ElmerioTextView) orderDetailsFragment.getCachedView(R.id.tv_time);
                            elmerioTextView2.setText(formattedDate);
                        }
                    }
                    // The list is cleared and refilled in place because the adapter was built on
                    // this same instance; assigning a new list would leave the adapter showing the
                    // old one. Null items leave the list empty.
                    orderDetailsFragment.getViewModel().productItems.clear();
                    ArrayList<ProductItem> arrayList = orderDetailsFragment.getViewModel().productItems;
                    ArrayList<ProductItem> items = orderDetails.getItems();
                    if (items == null) {
                        items = new ArrayList<>();
                    }
                    arrayList.addAll(items);
                    orderDetailsFragment.getViewModel().productsAdapter.notifyDataSetChanged();
                    PriceView priceView = (PriceView) orderDetailsFragment.getCachedView(R.id.delivery_cost_view);
                    Amounts amounts = orderDetails.getAmounts();
                    // A null amounts throws NullPointerException here, after the products are
                    // already shown. The catch rethrows it, so the price rows and the cancel
                    // button are left unchanged.
                    Intrinsics.checkNotNull(amounts);
                    // Each row passes a Price first and null third. The tax row is the exception:
                    // it passes null first and the tax value third.
                    priceView.bindPrice(amounts.getCashOnDelivery(), R.string.delivery_cost, null);
                    ((PriceView) orderDetailsFragment.getCachedView(R.id.shipping_cost_view)).bindPrice(orderDetails.getAmounts().getShippingCost(), R.string.shipping_cost, null);
                    List<Amounts.Discount> discounts = orderDetails.getAmounts().getDiscounts();
                    // A null list sums to 0.0, and entries with a null discount are skipped. For
                    // example, discounts of 5.0, null and 2.5 give 7.5. The total is always shown,
                    // in the currency CurrencyHelper returns for the context, even when it is 0.0.
                    double d = 0.0;
                    if (discounts != null) {
                        d = 0.0;
                        for (Amounts.Discount discount : discounts) {
                            Double discount2 = discount.getDiscount();
                            if (discount2 != null) {
                                d += discount2.doubleValue();
                            }
                        }
                    }
                    PriceView priceView2 = (PriceView) orderDetailsFragment.getCachedView(R.id.discounts_cost_view);
                    Double discountTotal = d;
                    CurrencyHelper currencyHelper = CurrencyHelper.getInstance();
                    Context requireContext = orderDetailsFragment.requireContext();
                    priceView2.bindPrice(new Price(discountTotal, currencyHelper.getCurrency(requireContext)), R.string.the_discount, null);
                    ((PriceView) orderDetailsFragment.getCachedView(R.id.tax_cost_view)).bindPrice(null, R.string.tax, orderDetails.getAmounts().getTax());
                    ((PriceView) orderDetailsFragment.getCachedView(R.id.sub_total_cost_view)).bindPrice(orderDetails.getAmounts().getSubTotal(), R.string.product_cost, null);
                    ((PriceView) orderDetailsFragment.getCachedView(R.id.total_cost_view)).bindPrice(orderDetails.getAmounts().getTotal(), R.string.total_cost_of_order, null);
                    PriceView priceView3 = (PriceView) orderDetailsFragment.getCachedView(R.id.weight_view);
                    String totalWeight = orderDetails.getAmounts().getTotalWeight();
                    // Weight is a plain string, so the row's label and amount views are set
                    // directly instead of through bindPrice. A null weight hides the row, and this
                    // branch never calls setGone with false, so the row stays hidden on later
                    // loads.
                    priceView3.labelView.setText(priceView3.getContext().getString(R.string.total_weight));
                    if (totalWeight != null) {
                        priceView3.amountView.setText(totalWeight);
                    } else {
                        ViewUtils.setGone(priceView3, true);
                    }
                    ElmerioTextView elmerioTextView3 = (ElmerioTextView) orderDetailsFragment.getCachedView(R.id.btn_cancel_order);
                    // The cancel button is hidden exactly when getCanCancel is false.
                    ViewUtils.setGone(elmerioTextView3, !orderDetails.getCanCancel());
                } else if (i == 4) {
                    // Unlike type 5, the message here is read from the "message" key inside the
                    // data object, not from the response's own message.
                    AnalyticsTracker.INSTANCE.logEvent("cancel_order");
                    Object obj2 = analyticsResult.data;
                    if (!(obj2 == null || obj2 == null)) {
                        ResponseModel responseModel2 = (ResponseModel) ViewUtils.unwrap(obj2);
                        if (responseModel2 != null) {
                            JsonObject jsonObject = (JsonObject) responseModel2.getData();
                            if (!(jsonObject == null || jsonObject == null)) {
                                JsonElement jsonElement = jsonObject.get("message");
                                if (!(jsonElement == null || jsonElement == null)) {
                                    str = jsonElement.getAsString();
                                }
                            }
                        }
                        if (!(str == null || str == null)) {
                            callback3 = this.fragment.callback;
                            if (callback3 != null) {
                                callback3.onFragmentFunction(FragmentFunctionType.ShowElmerioSuccessToast, str);
                            }
                        }
                    }
                    // Runs after every type 4 result, whether or not a message was shown, and
                    // leaves the details screen.
                    NavHostFragment.findNavController(this.fragment).popBackStack();
                } else if (i != 5) {
                } else {
                    AnalyticsTracker.INSTANCE.logEvent("send_reorder");
                    ResponseModel responseModel3 = (ResponseModel) ViewUtils.unwrap(analyticsResult.data);
                    String message;
                    // The toast is shown only when both the response and its message exist.
                    if (!(responseModel3 == null || (message = responseModel3.getMessage()) == null)) {
                        callback2 = this.fragment.callback;
                        if (callback2 != null) {
                            callback2.onFragmentFunction(FragmentFunctionType.ShowElmerioSuccessToast, message);
                        }
                    }
                    ReOrderHelper reOrderHelper = ReOrderHelper.getInstance();
                    Context context = this.context;
                    JsonObject cartData;
                    Number number = null;
                    if (!(responseModel3 == null || (cartData = (JsonObject) responseModel3.getData()) == null)) {
                        JsonElement jsonElement2 = cartData.get("cart_id");
                        if (!(jsonElement2 == null || jsonElement2 == null)) {
                            number = jsonElement2.getAsLong();
                        }
                    }
                    // A missing response, payload or "cart_id" key stores 0. For example, a
                    // payload of {"cart_id": 77} stores 77.
                    reOrderHelper.saveCartId(context, number == null ? 0 : number.longValue());
                    ElmerioTextWithIconView elmerioTextWithIconView2 = (ElmerioTextWithIconView) this.fragment.getCachedView(R.id.btn_re_order);
                    // The button is hidden after a re-order result. The host is then asked to open
                    // the cart, but only if a callback is set.
                    ViewUtils.setGone(elmerioTextWithIconView2, true);
                    callback2 = this.fragment.callback;
                    if (callback2 == null) {
                        return;
                    }
                    callback2.onFragmentFunction(FragmentFunctionType.NavigateToCartFragment, null);
                }
            }
        } catch (Throwable throwable) {
            // Every throwable, checked or not, leaves this method unchanged and unwrapped.
            // sneakyThrow never returns; the throw keyword is there only for the compiler's flow
            // rules.
            throw sneakyThrow(throwable);
        }
    }

    // Rethrows checked exceptions without declaring them.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so no ClassCastException occurs and the original
        // object is thrown.
        throw (T) thrown;
    }
}
