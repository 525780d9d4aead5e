/*
 * Drives a step-by-step order rating screen: store, shipping company and products, then a
 * thank-you view. When the view is created it sends a type 2 rating request. Each update of the
 * view model's details rebuilds the stepper, binds the order, fills the products adapter and calls
 * updateRatingStep, which picks the next unrated step, animates the MotionLayout to it and sets up
 * the send button. Pressing send stores the entered feedback on the bound model and sends it
 * through sendRating; a success message reruns updateRatingStep so the screen moves on. Views are
 * looked up through findCachedViewById, whose cache is emptied when the view is destroyed, while
 * the binding and its root view are kept and reused.
 */
package com.elmerio.controller.fragments.sub.ratingDetails;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import androidx.constraintlayout.motion.widget.MotionLayout;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.gson.JsonObject;
import com.iarcuschin.simpleratingbar.SimpleRatingBar;
import com.elmerio.controller.fragments.BaseFragment;
import com.elmerio.model.OrderDetailsRating;
import com.elmerio.model.enums.FragmentFunctionType;
import com.elmerio.optique.R;
import com.elmerio.view.stepperRating.StepperView;
import com.elmerio.widgets.ElmerioEditText;
import com.elmerio.widgets.ElmerioTextView;

import com.elmerio.appTool.FragmentCallback;
import com.elmerio.optique.databinding.FragmentRatingDetailsBinding;
import app.core.requests.RatingRequest;
import app.core.ui.fragments.sub.rating.RatingProductsAdapter;
import app.core.ui.fragments.sub.rating.RatingResultObserver;
import app.base.ui.LayoutFactory;
import app.core.utils.RatingMessageType;
import com.elmerio.helpers.ViewUtils;
import app.core.view.recycler.decoration.SpacingItemDecoration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

/**
 * Reads order_id from its arguments and reports toasts through the inherited callback field.
 */
public final class RatingDetailsFragment extends BaseFragment {

    /**
     * Kept after onDestroyView; onCreateView reuses its root, so listeners, decorations and the
     * bound rating survive a view rebuild.
     */
    public FragmentRatingDetailsBinding binding;

    /**
     * View id to view, filled by findCachedViewById and emptied in onDestroyView and clearViews.
     */
    public HashMap viewCache;

    /**
     * Order id read once from the arguments' order_id entry; 0 when the fragment has no arguments.
     */
    public final Lazy orderId;

    /**
     * Fragment-scoped RatingDetailsViewModel, created on the first getViewModel call; holds the
     * details and success LiveData, the products adapter and the progress callback.
     */
    public final Lazy viewModel;

    public RatingDetailsFragment() {
        final class OrderIdLambda extends Lambda<Long> implements Function0<Long> {
            public OrderIdLambda() {
                super(0);
            }

            @Override
            public Long invoke() {
                Bundle arguments = RatingDetailsFragment.this.getArguments();
                // Bundle.getLong also yields 0 when the key is absent, so a missing id and missing
                // arguments look the same.
                return arguments != null ? arguments.getLong("order_id") : 0L;
            }
        }
        this.orderId = LazyKt.lazy(new OrderIdLambda());
        final class ViewModelLambda extends Lambda<RatingDetailsViewModel> implements Function0<RatingDetailsViewModel> {
            public ViewModelLambda() {
                super(0);
            }

            @Override
            public RatingDetailsViewModel invoke() {
                // The provider is keyed to this fragment, so the same model comes back for as long
                // as the fragment lives, across view rebuilds.
                ViewModel model = new ViewModelProvider(RatingDetailsFragment.this).get(RatingDetailsViewModel.class);
                return (RatingDetailsViewModel) model;
            }
        }
        this.viewModel = LazyKt.lazy(new ViewModelLambda());
    }

    /**
     * Works out the next step still to rate from the order and moves the screen to it, checking
     * store, then shipping, then products, then done. Example: testimonials enabled with store
     * feedback set, shipping enabled but company null, products enabled and adapter getJsonItems
     * null gives RateProduct.
     */
    public static final void updateRatingStep(RatingDetailsFragment ratingDetailsFragment, OrderDetailsRating orderDetailsRating) {
        boolean visible = true;
        // Store needs rating when testimonials are on and it has no feedback, a null store
        // counting as no feedback; shipping when enabled with a company and no feedback; products
        // count as done when disabled or when the adapter returns json items.
        StepperView.RatingStep ratingStep = (orderDetailsRating.getTestimonialsEnabled() && (orderDetailsRating.getStore() != null ? orderDetailsRating.getStore().getFeedback() : null) == null) ? StepperView.RatingStep.RateStore : (orderDetailsRating.getShippingEnabled() && orderDetailsRating.getShipping() != null && orderDetailsRating.getShipping().getCompany() != null && orderDetailsRating.getShipping().getFeedback() == null) ? StepperView.RatingStep.RateShipping : (!orderDetailsRating.getProductsEnabled() || ratingDetailsFragment.getViewModel().productsAdapter.getJsonItems() != null) ? StepperView.RatingStep.CompletedRating : StepperView.RatingStep.RateProduct;
        // Same shipping test without the feedback check, used only to decide which step name
        // follows the store.
        boolean hasShippingCompany = orderDetailsRating.getShippingEnabled() && orderDetailsRating.getShipping() != null && orderDetailsRating.getShipping().getCompany() != null;
        boolean productsEnabled = orderDetailsRating.getProductsEnabled();
        // Ordinals follow the step each branch below moves the stepper to: 0 store, 1 shipping, 2
        // products, 3 completed.
        int ordinal = ratingStep.ordinal();
        // The last step before completion shows the send button label and icon
        boolean isSendStep = false;
        // The label names the step that follows the one now shown: after the store, shipping if
        // there is a company, else products, else sending.
        if (ordinal == 0) {
            if (hasShippingCompany) {
                ElmerioTextView stepNameView = (ElmerioTextView) ratingDetailsFragment.findCachedViewById(R.id.tv_step_name);
                stepNameView.setText(ratingDetailsFragment.getString(R.string.title_shipping_company_rating));
            } else if (productsEnabled) {
                ElmerioTextView stepNameView = (ElmerioTextView) ratingDetailsFragment.findCachedViewById(R.id.tv_step_name);
                stepNameView.setText(ratingDetailsFragment.getString(R.string.title_rating_products));
            } else {
                isSendStep = true;
            }
        } else if (ordinal == 1) {
            // After shipping only products can follow.
            if (productsEnabled) {
                ElmerioTextView stepNameView = (ElmerioTextView) ratingDetailsFragment.findCachedViewById(R.id.tv_step_name);
                stepNameView.setText(ratingDetailsFragment.getString(R.string.title_rating_products));
            } else {
                isSendStep = true;
            }
        } else if (ordinal == 2) {
            // On the products step the button sends.
            isSendStep = true;
        }
        // Ordinal 3 leaves the label and icon as they were.
        if (isSendStep) {
            ElmerioTextView stepNameView = (ElmerioTextView) ratingDetailsFragment.findCachedViewById(R.id.tv_step_name);
            stepNameView.setText(ratingDetailsFragment.getString(R.string.send_rating));
            ((ImageView) ratingDetailsFragment.findCachedViewById(R.id.iv_step)).setImageResource(R.drawable.ic_send);
        }
        // Hidden only once the rating is complete; otherwise shown as the next or send button.
        ConstraintLayout sendButton = (ConstraintLayout) ratingDetailsFragment.findCachedViewById(R.id.btn_send_rating);
        if (ratingStep == StepperView.RatingStep.CompletedRating) {
            visible = false;
        }
        // 0 and 4 are View.VISIBLE and View.INVISIBLE; INVISIBLE keeps the button's space in the
        // layout.
        sendButton.setVisibility(visible ? 0 : 4);
        int stepOrdinal = ratingStep.ordinal();
        // Ordinal 0 needs no transition here, as onViewCreated already moves to the store view.
        if (stepOrdinal != 1) {
            if (stepOrdinal != 2) {
                if (stepOrdinal == 3) {
                    // Which thank-you animation plays depends on the step the stepper still shows,
                    // read before it is set to CompletedRating below.
                    int currentOrdinal = ((StepperView) ratingDetailsFragment.findCachedViewById(R.id.view_stepper)).getCurrentStep$app_automation_appRelease().ordinal();
                    if (currentOrdinal == 0) {
                        ratingDetailsFragment.transitionTo(R.id.animation_store_to_thank_view);
                    } else if (currentOrdinal != 1) {
                        // The company is read from the bound rating, which the details observer
                        // sets before calling this method.
                        OrderDetailsRating.Company company = null;
                        FragmentRatingDetailsBinding ratingDetailsBinding = ratingDetailsFragment.binding;
                        if (ratingDetailsBinding != null) {
                            OrderDetailsRating rating = ratingDetailsBinding.rating;
                            if (rating != null) {
                                OrderDetailsRating.Shipping shipping = rating.getShipping();
                                if (shipping != null) {
                                    company = shipping.getCompany();
                                }
                            }
                        }
                        // The variant without the shipping company is used when there is no
                        // company or shipping is disabled.
                        if (company == null || !orderDetailsRating.getShippingEnabled()) {
                            ratingDetailsFragment.transitionTo(R.id.animation_product_to_thank_view_without_shopping_company);
                        } else {
                            ratingDetailsFragment.transitionTo(R.id.animation_product_to_thank_view);
                        }
                    } else {
                        // Current ordinal 1: leaving from the shipping view.
                        ratingDetailsFragment.transitionTo(R.id.animation_shipping_to_thank_view);
                    }
                    ((StepperView) ratingDetailsFragment.findCachedViewById(R.id.view_stepper)).updateStepView(StepperView.RatingStep.CompletedRating);
                    ConstraintLayout completedSendButton = (ConstraintLayout) ratingDetailsFragment.findCachedViewById(R.id.btn_send_rating);
                    completedSendButton.setVisibility(4);
                }
            } else {
                // Products can be reached from the store or the shipping view, so the start
                // animation follows the stepper's current step.
                ratingDetailsFragment.transitionTo(((StepperView) ratingDetailsFragment.findCachedViewById(R.id.view_stepper)).getCurrentStep$app_automation_appRelease() == StepperView.RatingStep.RateStore ? R.id.animation_store_to_product : R.id.animation_shipping_to_product);
                StepperView stepperView = (StepperView) ratingDetailsFragment.findCachedViewById(R.id.view_stepper);
                stepperView.updateStepView(StepperView.RatingStep.RateProduct);
            }
        } else {
            // Ordinal 1: shipping is only reached from the store view.
            ratingDetailsFragment.transitionTo(R.id.animation_store_to_shipping);
            StepperView stepperView = (StepperView) ratingDetailsFragment.findCachedViewById(R.id.view_stepper);
            stepperView.updateStepView(StepperView.RatingStep.RateShipping);
        }
        ((StepperView) ratingDetailsFragment.findCachedViewById(R.id.view_stepper)).getTotalSteps$app_automation_appRelease();
        ((StepperView) ratingDetailsFragment.findCachedViewById(R.id.view_stepper)).getCurrentStepNumber$app_automation_appRelease();
        // Shows the stepper's counters as current / total, e.g. 2 / 3 on the second of three
        // visible steps.
        ElmerioTextView stepCountView = (ElmerioTextView) ratingDetailsFragment.findCachedViewById(R.id.tv_step_count);
        StringBuilder sb = new StringBuilder();
        sb.append(((StepperView) ratingDetailsFragment.findCachedViewById(R.id.view_stepper)).getCurrentStepNumber$app_automation_appRelease());
        sb.append(" / ");
        sb.append(((StepperView) ratingDetailsFragment.findCachedViewById(R.id.view_stepper)).getTotalSteps$app_automation_appRelease());
        stepCountView.setText(sb.toString());
    }

    /**
     * Sends one rating request for the order and observes its result. Bits of defaultsMask replace
     * arguments with defaults: 4 comment to empty, 8 rating to 0, 0x10 items to a new empty list,
     * 0x20 id to 0. Example: 48 = 0x10 + 0x20 keeps comment and rating but sends no items and id
     * 0. Needs a live view, as getViewLifecycleOwner throws without one.
     */
    public static void sendRating(RatingDetailsFragment ratingDetailsFragment, int type, Context context, String comment, float rating, ArrayList jsonItems, long id, int defaultsMask) {
        String commentValue;
        int commentDefault = defaultsMask & 4;
        int ratingDefault = defaultsMask & 8;
        int itemsDefault = defaultsMask & 0x10;
        int idDefault = defaultsMask & 0x20;
        if (commentDefault != 0) {
            commentValue = "";
        } else {
            commentValue = comment;
        }
        rating = ratingDefault != 0 ? 0.0f : rating;
        ArrayList items = itemsDefault != 0 ? new ArrayList() : jsonItems;
        long idValue = idDefault != 0 ? 0 : id;
        RatingDetailsViewModel viewModel = ratingDetailsFragment.getViewModel();
        LifecycleOwner lifecycle = ratingDetailsFragment.getViewLifecycleOwner();
        // The order id comes from the lazy argument, not from a parameter.
        long longValue = ((Number) ratingDetailsFragment.orderId.getValue()).longValue();
        // Observed with the view's lifecycle owner and a RatingResultObserver given the view
        // model, request type and context.
        new RatingRequest().send(type, longValue, commentValue, rating, items, idValue).observe(lifecycle, new RatingResultObserver<>(viewModel, type, context));
    }

    /**
     * Animates the MotionLayout from whatever state it is in to targetId over 500 ms. Needs the
     * view to exist, as findCachedViewById returns null without one.
     */
    public final void transitionTo(int targetId) {
        MotionLayout motionLayout = (MotionLayout) findCachedViewById(R.id.motion_layout);
        MotionLayout currentMotionLayout = (MotionLayout) findCachedViewById(R.id.motion_layout);
        motionLayout.setTransition(currentMotionLayout.getCurrentState(), targetId);
        ((MotionLayout) findCachedViewById(R.id.motion_layout)).setTransitionDuration(500);
        ((MotionLayout) findCachedViewById(R.id.motion_layout)).transitionToEnd();
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        FragmentRatingDetailsBinding ratingDetailsBinding = this.binding;
        // Inflates only when there is no kept root; a later view creation returns the same view
        // tree with its earlier state.
        if ((ratingDetailsBinding != null ? ratingDetailsBinding.getRoot() : null) == null) {
            // attachToRoot is false because the fragment manager adds the returned view itself.
            this.binding = (FragmentRatingDetailsBinding) DataBindingUtil.inflate(layoutInflater, R.layout.fragment_rating_details, viewGroup, false);
        }
        FragmentRatingDetailsBinding currentBinding = this.binding;
        return currentBinding != null ? currentBinding.getRoot() : null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cached views are dropped so later lookups go back to getView(); the binding itself is
        // kept.
        HashMap hashMap = this.viewCache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    /**
     * Runs on every view creation, also when onCreateView handed back the kept view. It starts on
     * the store step, sends the type 2 request, then sets up the web view, refresh, star
     * listeners, the observers, the progress callback, the product list and the send button.
     */
    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        ((StepperView) findCachedViewById(R.id.view_stepper)).updateStepView(StepperView.RatingStep.RateStore);
        transitionTo(R.id.show_store_view);
        Context requireContext = requireContext();
        // 60 = 4 + 8 + 0x10 + 0x20: empty comment, 0 rating, empty items, id 0. Type 2 is the
        // request whose progress toggles the shimmer below.
        sendRating(this, 2, requireContext, null, 0.0f, null, 0, 60);
        FragmentRatingDetailsBinding webViewBinding = this.binding;
        if (webViewBinding != null) {
            WebView webView = webViewBinding.webView;
            if (webView != null) {
                // 0 is a fully transparent color, so the layout behind shows through.
                webView.setBackgroundColor(0);
                // Links in the loaded thanks message go to ViewUtils.openUrl instead of opening
                // inside this view.
                webView.setWebViewClient(new OpenLinksWebViewClient(webView));
            }
        }
        FragmentRatingDetailsBinding refreshBinding = this.binding;
        if (refreshBinding != null) {
            SwipeRefreshLayout swipeRefreshLayout = refreshBinding.swipeRefresh;
            if (swipeRefreshLayout != null) {
                // Pull to refresh reloads nothing; the listener just stops the spinner at once.
                swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public final void onRefresh() {
                        FragmentRatingDetailsBinding currentBinding = RatingDetailsFragment.this.binding;
                        if (currentBinding != null) {
                            SwipeRefreshLayout refreshLayout = currentBinding.swipeRefresh;
                            if (refreshLayout != null) {
                                refreshLayout.setRefreshing(false);
                            }
                        }
                    }
                });
            }
        }
        // Both cells have children with the same ids, so each is searched within its own cell; 0
        // and 1 tell the listener which cell's text to update.
        View storeCell = findCachedViewById(R.id.cell_store_rating);
        ((SimpleRatingBar) storeCell.findViewById(R.id.stars_container)).setOnRatingBarChangeListener(new RatingExpressionListener(0, this));
        View shippingCell = findCachedViewById(R.id.cell_shopping_company_rating);
        ((SimpleRatingBar) shippingCell.findViewById(R.id.stars_container)).setOnRatingBarChangeListener(new RatingExpressionListener(1, this));
        getViewModel().details.observe(getViewLifecycleOwner(), new Observer() {
            @Override
            public void onChanged(Object obj) {
                OrderDetailsRating orderDetailsRating = (OrderDetailsRating) obj;
                // Rebuilds the stepper for this order: counters start at 1 of 3 and lose one per
                // hidden step. Example: testimonials on, shipping on with no company, products on
                // gives 2 steps with the shipping views gone.
                FragmentRatingDetailsBinding stepperBinding = RatingDetailsFragment.this.binding;
                if (stepperBinding != null) {
                    StepperView stepperView = stepperBinding.viewStepper;
                    if (stepperView != null) {
                        // Reset on each details update, so repeated updates do not subtract hidden
                        // steps twice.
                        stepperView.currentStepNumber = 1;
                        stepperView.totalSteps = 3;
                        // The stepper counts the steps by these flags as it advances.
                        stepperView.orderDetails = orderDetailsRating;
                        // A step is hidden when its flag is off; shipping also when there is no
                        // company.
                        boolean storeHidden = !orderDetailsRating.getTestimonialsEnabled();
                        boolean shippingHidden;
                        if (orderDetailsRating.getShippingEnabled()) {
                            OrderDetailsRating.Shipping shipping = orderDetailsRating.getShipping();
                            shippingHidden = (shipping != null ? shipping.getCompany() : null) == null;
                        } else {
                            shippingHidden = true;
                        }
                        boolean productsHidden = !orderDetailsRating.getProductsEnabled();
                        if (storeHidden) {
                            stepperView.totalSteps--;
                        }
                        if (shippingHidden) {
                            stepperView.totalSteps--;
                        }
                        if (productsHidden) {
                            stepperView.totalSteps--;
                        }
                        // Name, point and line views of hidden steps are set gone.
                        ViewUtils.setGone(stepperView.findCachedView(R.id.tv_first_name), storeHidden);
                        ViewUtils.setGone(stepperView.findCachedView(R.id.tv_second_name), shippingHidden);
                        ViewUtils.setGone(stepperView.findCachedView(R.id.tv_third_name), productsHidden);
                        ViewUtils.setGone(stepperView.findCachedView(R.id.first_point_view), storeHidden);
                        ViewUtils.setGone(stepperView.findCachedView(R.id.second_point_view), shippingHidden);
                        ViewUtils.setGone(stepperView.findCachedView(R.id.third_point_view), productsHidden);
                        // The first line joins the store to the next visible point, so it goes
                        // when the store is hidden or nothing follows it; the second line needs
                        // both shipping and products.
                        ViewUtils.setGone(stepperView.findCachedView(R.id.first_line), storeHidden || shippingHidden && productsHidden);
                        ViewUtils.setGone(stepperView.findCachedView(R.id.second_line), shippingHidden || productsHidden);
                        // Re-anchor the remaining stepper views when some steps are hidden
                        if (shippingHidden && !storeHidden && !productsHidden) {
                            LayoutFactory layoutFactory = LayoutFactory.INSTANCE;
                            ConstraintLayout mainView = (ConstraintLayout) stepperView.findCachedView(R.id.main_view);
                            int firstLineId = stepperView.findCachedView(R.id.first_line).getId();
                            int thirdPointId = stepperView.findCachedView(R.id.third_point_view).getId();
                            // Only shipping hidden: the first line is linked straight to the third
                            // point with an 8 dp margin.
                            layoutFactory.connect(mainView, firstLineId, thirdPointId, 7, 6, ViewUtils.dpToPx(stepperView, 8.0F));
                        }
                        if (storeHidden && !shippingHidden && !productsHidden) {
                            LayoutFactory layoutFactory = LayoutFactory.INSTANCE;
                            ConstraintLayout mainView = (ConstraintLayout) stepperView.findCachedView(R.id.main_view);
                            int secondPointId = stepperView.findCachedView(R.id.second_point_view).getId();
                            LayoutFactory.connect(mainView, secondPointId, 0, 7, 6);
                        }
                        if (!storeHidden && shippingHidden && productsHidden) {
                            LayoutFactory layoutFactory = LayoutFactory.INSTANCE;
                            ConstraintLayout mainView = (ConstraintLayout) stepperView.findCachedView(R.id.main_view);
                            int firstPointId = stepperView.findCachedView(R.id.first_point_view).getId();
                            LayoutFactory.connect(mainView, firstPointId, 0, 7, 7);
                        }
                        if (!productsHidden && shippingHidden && storeHidden) {
                            LayoutFactory layoutFactory = LayoutFactory.INSTANCE;
                            ConstraintLayout mainView = (ConstraintLayout) stepperView.findCachedView(R.id.main_view);
                            int thirdPointId = stepperView.findCachedView(R.id.third_point_view).getId();
                            LayoutFactory.connect(mainView, thirdPointId, 0, 6, 6);
                        }
                        if (!shippingHidden && !storeHidden && productsHidden) {
                            LayoutFactory layoutFactory = LayoutFactory.INSTANCE;
                            ConstraintLayout mainView = (ConstraintLayout) stepperView.findCachedView(R.id.main_view);
                            int secondPointId = stepperView.findCachedView(R.id.second_point_view).getId();
                            LayoutFactory.connect(mainView, secondPointId, 0, 6, 7);
                        }
                    }
                }
                FragmentRatingDetailsBinding ratingBinding = RatingDetailsFragment.this.binding;
                if (ratingBinding != null) {
                    // Set before updateRatingStep runs below, which reads the bound rating's
                    // shipping company.
                    ratingBinding.setRating(orderDetailsRating);
                }
                RatingProductsAdapter productsAdapter = RatingDetailsFragment.this.getViewModel().productsAdapter;
                ArrayList<OrderDetailsRating.RatingProductModel> products = orderDetailsRating.getProducts();
                if (products == null) {
                    products = new ArrayList<>();
                }
                // Items are replaced, not merged, so a repeated details update leaves no
                // duplicates; a null product list empties the adapter.
                productsAdapter.items.clear();
                productsAdapter.items.addAll(products);
                productsAdapter.notifyDataSetChanged();
                FragmentRatingDetailsBinding messageBinding = RatingDetailsFragment.this.binding;
                if (messageBinding != null) {
                    WebView webView = messageBinding.webView;
                    if (webView != null) {
                        ViewUtils.loadHtml(webView, orderDetailsRating.getThanksMessage(), RatingMessageType.Rating);
                    }
                }
                // Runs last so the adapter and the bound rating it reads are already current.
                RatingDetailsFragment.updateRatingStep(RatingDetailsFragment.this, orderDetailsRating);
            }
        });
        getViewModel().successMessage.observe(getViewLifecycleOwner(), new Observer() {
            @Override
            public void onChanged(Object obj) {
                // A success result shows a toast through the host callback, if one is set, then
                // reruns updateRatingStep on the bound rating; the send handler has already stored
                // that step's feedback on it, so the next step is chosen.
                String message = (String) obj;
                FragmentCallback functionCallback = RatingDetailsFragment.this.callback;
                if (functionCallback != null) {
                    functionCallback.onFragmentFunction(FragmentFunctionType.ShowElmerioSuccessToast, message);
                }
                RatingDetailsFragment fragment = RatingDetailsFragment.this;
                FragmentRatingDetailsBinding currentBinding = fragment.binding;
                if (currentBinding != null) {
                    OrderDetailsRating rating = currentBinding.rating;
                    if (rating != null) {
                        RatingDetailsFragment.updateRatingStep(fragment, rating);
                    }
                }
            }
        });
        final class ProgressLambda extends Lambda<Unit> implements Function2<Boolean, Integer, Unit> {
            public ProgressLambda() {
                super(2);
            }

            @Override
            public Unit invoke(Boolean loading, Integer requestType) {
                boolean isLoading = loading;
                int type = requestType.intValue();
                // Pull to refresh is enabled and spinning only while a request loads.
                FragmentRatingDetailsBinding enabledBinding = RatingDetailsFragment.this.binding;
                if (enabledBinding != null) {
                    SwipeRefreshLayout swipeRefreshLayout = enabledBinding.swipeRefresh;
                    if (swipeRefreshLayout != null) {
                        swipeRefreshLayout.setEnabled(isLoading);
                    }
                }
                FragmentRatingDetailsBinding refreshingBinding = RatingDetailsFragment.this.binding;
                if (refreshingBinding != null) {
                    SwipeRefreshLayout swipeRefreshLayout = refreshingBinding.swipeRefresh;
                    if (swipeRefreshLayout != null) {
                        swipeRefreshLayout.setRefreshing(isLoading);
                    }
                }
                // Only the type 2 request swaps the content for the shimmer placeholder; other
                // types leave the content in place.
                if (type == 2) {
                    FragmentRatingDetailsBinding shimmerBinding = RatingDetailsFragment.this.binding;
                    if (shimmerBinding != null) {
                        ShimmerFrameLayout shimmer = shimmerBinding.shimmer;
                        if (shimmer != null) {
                            ViewUtils.setGone(shimmer, !isLoading);
                        }
                    }
                    FragmentRatingDetailsBinding contentBinding = RatingDetailsFragment.this.binding;
                    if (contentBinding != null) {
                        ConstraintLayout contentLayout = contentBinding.contentLayout;
                        if (contentLayout != null) {
                            ViewUtils.setGone(contentLayout, isLoading);
                        }
                    }
                }
                return Unit.INSTANCE;
            }
        }
        // Stored on the view model and invoked with a loading flag and a request type.
        getViewModel().progressCallback = new ProgressLambda();
        FragmentRatingDetailsBinding listBinding = this.binding;
        if (listBinding != null) {
            RecyclerView recyclerView = listBinding.recyclerView;
            // A kept view that comes back already has its decorations and adapter.
            if (recyclerView != null && recyclerView.getItemDecorationCount() == 0) {
                // 8 dp spacing on all four sides of each item, plus a divider drawn with
                // line_divider_settings.
                int spacing = ViewUtils.dpToPx(recyclerView, 8.0F);
                recyclerView.addItemDecoration(new SpacingItemDecoration(new int[]{spacing, spacing, spacing, spacing}));
                // 1 is the vertical orientation, matching a vertical list.
                DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(recyclerView.getContext(), 1);
                Context listContext = recyclerView.getContext();
                Drawable drawable = ContextCompat.getDrawable(listContext, R.drawable.line_divider_settings);
                // Throws if the divider drawable cannot be loaded, rather than adding a decoration
                // without one.
                Objects.requireNonNull(drawable);
                dividerItemDecoration.setDrawable(drawable);
                recyclerView.addItemDecoration(dividerItemDecoration);
                // The adapter lives in the view model, so its items outlast the view.
                recyclerView.setAdapter(getViewModel().productsAdapter);
            }
        }
        ((ConstraintLayout) findCachedViewById(R.id.btn_send_rating)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View clickedView) {
                // Sends the rating for the step the stepper shows; nothing happens when there is
                // no binding, stepper or step.
                FragmentRatingDetailsBinding currentBinding = RatingDetailsFragment.this.binding;
                StepperView stepperView;
                StepperView.RatingStep currentStep;
                if (currentBinding != null && (stepperView = currentBinding.viewStepper) != null) {
                    currentStep = stepperView.getCurrentStep$app_automation_appRelease();
                } else {
                    currentStep = null;
                }
                if (currentStep == null) {
                    return;
                }
                int ordinal = currentStep.ordinal();
                long companyId = 0L;
                Context context;
                String comment;
                float rating;
                int type;
                int defaultsMask;
                if (ordinal == 0) {
                    // The feedback is stored on the bound model before sending, so the success
                    // handler's updateRatingStep sees this step as rated.
                    FragmentRatingDetailsBinding storeBinding = RatingDetailsFragment.this.binding;
                    if (storeBinding != null) {
                        OrderDetailsRating currentRating = storeBinding.rating;
                        if (currentRating != null) {
                            OrderDetailsRating.Store store = currentRating.getStore();
                            if (store != null) {
                                View opinionCell = findCachedViewById(R.id.cell_store_rating);
                                // Opinion text and star count are read from the store cell's own
                                // children.
                                String opinion = ((ElmerioEditText) opinionCell.findViewById(R.id.et_your_opinion)).getText().toString();
                                View starsCell = findCachedViewById(R.id.cell_store_rating);
                                float stars = ((SimpleRatingBar) starsCell.findViewById(R.id.stars_container)).getRating();
                                store.setFeedback(new OrderDetailsRating.Feedback(opinion, stars));
                            }
                        }
                    }
                    // The request uses the clicked button's context.
                    context = clickedView.getContext();
                    View opinionCell = findCachedViewById(R.id.cell_store_rating);
                    comment = ((ElmerioEditText) opinionCell.findViewById(R.id.et_your_opinion)).getText().toString();
                    View starsCell = findCachedViewById(R.id.cell_store_rating);
                    rating = ((SimpleRatingBar) starsCell.findViewById(R.id.stars_container)).getRating();
                    companyId = 0L;
                    // Type 3 sends the store rating; 48 defaults only items and id.
                    type = 3;
                    defaultsMask = 48;
                } else if (ordinal == 1) {
                    FragmentRatingDetailsBinding shippingBinding = RatingDetailsFragment.this.binding;
                    if (shippingBinding != null) {
                        OrderDetailsRating currentRating = shippingBinding.rating;
                        if (currentRating != null) {
                            OrderDetailsRating.Shipping shipping = currentRating.getShipping();
                            if (shipping != null) {
                                View opinionCell = findCachedViewById(R.id.cell_shopping_company_rating);
                                String opinion = ((ElmerioEditText) opinionCell.findViewById(R.id.et_your_opinion)).getText().toString();
                                View starsCell = findCachedViewById(R.id.cell_shopping_company_rating);
                                float stars = ((SimpleRatingBar) starsCell.findViewById(R.id.stars_container)).getRating();
                                shipping.setFeedback(new OrderDetailsRating.Feedback(opinion, stars));
                            }
                        }
                    }
                    context = clickedView.getContext();
                    View opinionCell = findCachedViewById(R.id.cell_shopping_company_rating);
                    comment = ((ElmerioEditText) opinionCell.findViewById(R.id.et_your_opinion)).getText().toString();
                    View starsCell = findCachedViewById(R.id.cell_shopping_company_rating);
                    rating = ((SimpleRatingBar) starsCell.findViewById(R.id.stars_container)).getRating();
                    // The company id goes along as the id; it stays 0 when the company or its id
                    // is missing.
                    FragmentRatingDetailsBinding companyBinding = RatingDetailsFragment.this.binding;
                    if (companyBinding != null) {
                        OrderDetailsRating currentRating = companyBinding.rating;
                        if (currentRating != null) {
                            OrderDetailsRating.Shipping shipping = currentRating.getShipping();
                            if (shipping != null) {
                                OrderDetailsRating.Company company = shipping.getCompany();
                                if (company != null) {
                                    Long id = company.getId();
                                    if (id != null) {
                                        companyId = id;
                                    }
                                }
                            }
                        }
                    }
                    // Type 4 for shipping; 16 defaults only the items, keeping the company id.
                    type = 4;
                    defaultsMask = 16;
                } else if (ordinal == 2) {
                    // With no json items nothing is sent and a failure toast with
                    // please_rate_products shows instead.
                    ArrayList<JsonObject> jsonItems = RatingDetailsFragment.this.getViewModel().productsAdapter.getJsonItems();
                    if (jsonItems != null) {
                        // 44 = 4 + 8 + 0x20: empty comment, 0 rating, id 0, with the json items
                        // kept. Type 5 is the product rating.
                        RatingDetailsFragment.sendRating(RatingDetailsFragment.this, 5, clickedView.getContext(), null, 0.0F, jsonItems, 0L, 44);
                        return;
                    }
                    FragmentCallback functionCallback = RatingDetailsFragment.this.callback;
                    if (functionCallback != null) {
                        functionCallback.onFragmentFunction(FragmentFunctionType.ShowElmerioFailedToast, RatingDetailsFragment.this.getString(R.string.please_rate_products));
                    }
                    return;
                } else {
                    // Completed step: the button is hidden then, and a click does nothing.
                    return;
                }
                RatingDetailsFragment.sendRating(RatingDetailsFragment.this, type, context, comment, rating, null, companyId, defaultsMask);
            }
        });
    }

    @Override
    public void clearViews() {
        // Same effect on the cache as onDestroyView.
        HashMap hashMap = this.viewCache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    /**
     * Looks up a view in the current view tree once and caches it by id. Returns null when there
     * is no view; a missing id is stored as null, and since a null entry reads like a miss, it is
     * searched again on the next call.
     */
    public View findCachedViewById(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(Integer.valueOf(id));
        if (view != null) {
            return view;
        }
        View rootView = getView();
        if (rootView == null) {
            return null;
        }
        View foundView = rootView.findViewById(id);
        this.viewCache.put(Integer.valueOf(id), foundView);
        return foundView;
    }

    public final RatingDetailsViewModel getViewModel() {
        // The first call creates the view model through the lazy.
        return (RatingDetailsViewModel) this.viewModel.getValue();
    }
}
