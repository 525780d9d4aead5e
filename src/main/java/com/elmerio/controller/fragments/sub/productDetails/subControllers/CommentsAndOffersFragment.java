/*
 * Builds the lower part of product details: special offers, the product's comments with a
 * send-comment cell, and an optional quick-order box set up from app settings. The root view is
 * kept in CommentsAndOffersViewModel. When this fragment's view is recreated, onCreateView returns
 * that same view and sets viewReused, and onViewCreated then skips all setup. onDestroy drops the
 * kept view. Data comes in through setOffers and setComments, which refill the lists shared with
 * the adapters. Offer clicks open a product, open a tag's category, or add a product to the
 * current cart. Views are found through findCachedView.
 */
package com.elmerio.controller.fragments.sub.productDetails.subControllers;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import app.core.events.AnalyticsTracker;
import com.elmerio.settings.AppSettingsHolder2;
import app.core.helpers.ReOrderHelper;
import app.core.repository.CartRepository;
import app.core.ui.components.screens.productscategory.ProductsAdapter;
import app.core.ui.fragments.sub.productdetails.comments.AddToCartObserver;
import app.core.ui.fragments.sub.productdetails.comments.CommentLoginAction;
import app.core.ui.fragments.sub.productdetails.comments.CommentSendAction;
import app.core.ui.fragments.sub.productdetails.comments.QuickOrderClickListener;
import app.core.ui.fragments.sub.productdetails.offers.OfferPlaceholderAdapter;
import app.core.ui.fragments.sub.productdetails.offers.OffersAdapter;
import app.core.utils.BackgroundFactory;
import com.elmerio.helpers.ViewUtils;
import app.core.view.recycler.decoration.SpacingItemDecoration;
import g.a.a.a.b.b.r.CommentsAdapter;

import com.elmerio.controller.fragments.BaseFragment;
import com.elmerio.controller.fragments.sub.productDetails.views.commentsComponents.SendCommentCell;
import com.elmerio.controller.fragments.sub.productsCategory.ProductsCategoryFragment;
import com.elmerio.model.AppSetting;
import com.elmerio.model.components.Comment;
import com.elmerio.model.components.Product;
import com.elmerio.model.components.SpecialOffer;
import com.elmerio.model.components.Tag;
import com.elmerio.model.components.order.GenerateCart;
import com.elmerio.model.singleton.AppSettingsHolder;
import com.elmerio.widgets.ElmerioTextView;

import java.util.ArrayList;
import java.util.HashMap;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Ref;

public final class CommentsAndOffersFragment extends BaseFragment {
    public static final int defaultValue = 0;
    /**
     * Set when onCreateView returns the kept view; nothing here resets it, so every later
     * onViewCreated on this instance skips setup.
     */
    public boolean viewReused;
    /**
     * Id-to-view map, emptied when the view is destroyed and refilled from whichever view getView
     * returns.
     */
    public HashMap viewCache;

    /**
     * Created on first getViewModel call and scoped to this fragment through
     * ViewModelProvider(this).
     */
    public final Lazy viewModel = LazyKt.lazy(new ViewModelInitializer(this));
    /**
     * Resolved from the arguments on first use by ProductIdInitializer.
     */
    public final Lazy productId = LazyKt.lazy(new ProductIdInitializer(this));
    /**
     * The OffersAdapter is built on this exact list, so setOffers changes it in place instead of
     * replacing it.
     */
    public final ArrayList<SpecialOffer> offers = new ArrayList<>();
    public final OffersAdapter offersAdapter;
    public final OfferPlaceholderAdapter placeholderAdapter;
    public final ArrayList<Product> products = new ArrayList<>();
    public final ProductsAdapter productsAdapter;
    /**
     * Its items list is cleared and refilled by setComments.
     */
    public final CommentsAdapter commentsAdapter = new CommentsAdapter();

    static final class ViewModelInitializer extends Lambda<CommentsAndOffersViewModel> implements Function0<CommentsAndOffersViewModel> {
        final CommentsAndOffersFragment fragment;

        ViewModelInitializer(CommentsAndOffersFragment commentsAndOffersFragment) {
            super(0);
            this.fragment = commentsAndOffersFragment;
        }

        @Override
        public CommentsAndOffersViewModel invoke() {
            ViewModel viewModel = new ViewModelProvider(this.fragment).get(CommentsAndOffersViewModel.class);
            return (CommentsAndOffersViewModel) viewModel;
        }
    }

    /**
     * Set as the offers adapter's product click callback in setOffers.
     */
    static final class ProductClickHandler extends Lambda<Unit> implements Function1<Product, Unit> {
        final CommentsAndOffersFragment fragment;

        ProductClickHandler(CommentsAndOffersFragment commentsAndOffersFragment) {
            super(1);
            this.fragment = commentsAndOffersFragment;
        }

        @Override
        public Unit invoke(Product product) {
            ViewUtils.openProduct(this.fragment, product);
            return Unit.INSTANCE;
        }
    }

    /**
     * Logs the category opening for analytics, then opens the products category for the tapped
     * tag's id and name.
     */
    static final class TagClickHandler extends Lambda<Unit> implements Function1<Tag, Unit> {
        final CommentsAndOffersFragment fragment;

        TagClickHandler(CommentsAndOffersFragment commentsAndOffersFragment) {
            super(1);
            this.fragment = commentsAndOffersFragment;
        }

        @Override
        public Unit invoke(Tag tag) {
            AnalyticsTracker.logCategoryOpened(String.valueOf(tag.getId()), "product_details_screen");
            ViewUtils.openProductsCategory(this.fragment, ProductsCategoryFragment.ArgsBuilder.buildArguments(ProductsCategoryFragment.companion, tag.getName(), null, null, null, this.fragment.requireContext(), null, tag.getId(), 46));
            return Unit.INSTANCE;
        }
    }

    /**
     * Receives a product id and adds that product to the cart; a null value would fail when
     * unboxed.
     */
    static final class AddToCartClickHandler extends Lambda<Unit> implements Function1<Long, Unit> {
        final CommentsAndOffersFragment fragment;

        AddToCartClickHandler(CommentsAndOffersFragment commentsAndOffersFragment) {
            super(1);
            this.fragment = commentsAndOffersFragment;
        }

        @Override
        public Unit invoke(Long value) {
            CommentsAndOffersFragment.addProductToCart(this.fragment, value.longValue());
            return Unit.INSTANCE;
        }
    }

    static final class ProductIdInitializer extends Lambda<Long> implements Function0<Long> {
        final CommentsAndOffersFragment fragment;

        ProductIdInitializer(CommentsAndOffersFragment commentsAndOffersFragment) {
            super(0);
            this.fragment = commentsAndOffersFragment;
        }

        @Override
        public Long invoke() {
            Bundle arguments = this.fragment.getArguments();
            // Gives 0 when there are no arguments; Bundle.getLong also gives 0 when the key is
            // missing.
            return arguments != null ? arguments.getLong("product_id") : 0L;
        }
    }

    /**
     * Stable ids are set here, before any RecyclerView registers an observer, because RecyclerView
     * refuses to change that flag once an adapter has observers.
     */
    public CommentsAndOffersFragment() {
        OffersAdapter adapter = new OffersAdapter(this.offers);
        adapter.setHasStableIds(true);
        this.offersAdapter = adapter;
        OfferPlaceholderAdapter placeholder = new OfferPlaceholderAdapter();
        placeholder.setHasStableIds(true);
        this.placeholderAdapter = placeholder;
        ProductsAdapter productsListAdapter = new ProductsAdapter(this.products);
        productsListAdapter.setHasStableIds(true);
        this.productsAdapter = productsListAdapter;
    }

    /**
     * Uses the cart stored by ReOrderHelper and sends cart id 0 when there is none. The result is
     * observed with the view lifecycle owner. This must therefore be called while the view exists,
     * since getViewLifecycleOwner throws otherwise, and observation stops when the view is
     * destroyed.
     */
    public static final void addProductToCart(CommentsAndOffersFragment commentsAndOffersFragment, long productId) {
        CartRepository cartRepository = new CartRepository();
        ReOrderHelper sharedHelper = ReOrderHelper.INSTANCE;
        ReOrderHelper reOrderHelper = ReOrderHelper.getInstance();
        Context requireContext = commentsAndOffersFragment.requireContext();
        GenerateCart cart = reOrderHelper.getCart(requireContext);
        cartRepository.request(3, cart != null ? cart.getCartId() : 0L, productId, 1).observe(commentsAndOffersFragment.getViewLifecycleOwner(), new AddToCartObserver<>(commentsAndOffersFragment));
    }

    public static final long getProductId(CommentsAndOffersFragment commentsAndOffersFragment) {
        // The first call triggers the lazy read of the "product_id" argument.
        return ((Number) commentsAndOffersFragment.productId.getValue()).longValue();
    }

    public final CommentsAndOffersViewModel getViewModel() {
        return (CommentsAndOffersViewModel) this.viewModel.getValue();
    }

    public final void setOffers(ArrayList<SpecialOffer> arrayList) {
        // A null list leaves the current offers and handlers as they are.
        if (arrayList != null) {
            OffersAdapter adapter = this.offersAdapter;
            // The three click handlers are set again on every non-null call.
            adapter.onProductClick = new ProductClickHandler(this);
            adapter.onTagClick = new TagClickHandler(this);
            adapter.onAddToCartClick = new AddToCartClickHandler(this);
            // Changes the caller's list: removes each offer that OfferFilter matches. For example,
            // an offer whose get part is null is removed, and one whose get part lists a tag is
            // kept.
            CollectionsKt.removeAll(arrayList, OfferFilter.INSTANCE);
            // The shared list is emptied and refilled, then fully refreshed, because changes to
            // individual positions are not tracked.
            this.offers.clear();
            this.offers.addAll(arrayList);
            this.offersAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Shows the product's latest comments; the list hides when there are none.
     */
    public final void setComments(ArrayList<Comment> comments) {
        // The list is cleared before the null check, so passing null leaves no comments.
        this.commentsAdapter.items.clear();
        if (comments != null) {
            this.commentsAdapter.items.addAll(comments);
        }
        this.commentsAdapter.notifyDataSetChanged();
        // Before the view exists this is null, so the adapter is still refilled but visibility is
        // not updated.
        View list = findCachedView(com.elmerio.optique.R.id.rv_comments);
        if (list != null) {
            // For example, an empty or null input hides rv_comments, and one comment shows it.
            ViewUtils.setGone(list, this.commentsAdapter.items.isEmpty());
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // The first creation inflates the layout and stores it; later calls return the stored
        // view, so its adapters and listeners stay attached.
        if (getViewModel().quickOrderView == null) {
            getViewModel().quickOrderView = layoutInflater.inflate(com.elmerio.optique.R.layout.fragment_comments_and_offers, viewGroup, false);
        } else {
            this.viewReused = true;
        }
        return getViewModel().quickOrderView;
    }

    @Override
    public void onDestroyView() {
        // Only the lookup cache is cleared; the view itself stays in the ViewModel for reuse.
        super.onDestroyView();
        HashMap hashMap = this.viewCache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    @Override
    public void onDestroy() {
        // Runs when the fragment itself is destroyed, not just its view.
        super.onDestroy();
        // The kept view holds this activity's context: a new activity (a rotation) inflates and
        // sets up its own.
        getViewModel().quickOrderView = null;
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        // Setup runs only on a freshly inflated view. Doing it again on the kept view would stack
        // another spacing decoration and inflate the ViewStub a second time, which ViewStub does
        // not allow.
        if (!this.viewReused) {
            RecyclerView recyclerView = (RecyclerView) findCachedView(com.elmerio.optique.R.id.rv_offers);
            if (recyclerView != null) {
                recyclerView.setHasFixedSize(true);
                // Keeps up to 20 off-screen offer views ready to reuse without rebinding.
                recyclerView.setItemViewCacheSize(20);
                recyclerView.setAdapter(this.offersAdapter);
                int spacing = ViewUtils.dpToPx(recyclerView, 16.0f);
                // 16dp is turned into pixels for the screen density, for example 48px at density
                // 3, and used for three of the four spacing values.
                recyclerView.addItemDecoration(new SpacingItemDecoration(new int[]{spacing, 0, spacing, spacing}));
            }
            RecyclerView commentsList = (RecyclerView) findCachedView(com.elmerio.optique.R.id.rv_comments);
            if (commentsList != null) {
                commentsList.setAdapter(this.commentsAdapter);
            }
            SendCommentCell commentCell = (SendCommentCell) findCachedView(com.elmerio.optique.R.id.view_send_comment);
            if (commentCell != null) {
                // The send action gets the cell as well as the fragment; sign-in goes through
                // CommentLoginAction.
                commentCell.setArgOnClickSend$app_automation_appRelease(new CommentSendAction(this, commentCell));
                commentCell.setArgOnSignClick$app_automation_appRelease(new CommentLoginAction(this));
            }
            AppSettingsHolder2 appSettingsHolder2 = AppSettingsHolder2.getInstance();
            Context context = view.getContext();
            AppSetting.QuickCheckout quickCheckout = appSettingsHolder2.getSettings(context).getQuickCheckout();
            // The quick-order box is built only when the status is exactly Boolean.TRUE; a null
            // setting or status leaves the stub uninflated. Inflating the stub first is what makes
            // the quick-order views below findable.
            if (Intrinsics.areEqual(quickCheckout != null ? quickCheckout.getStatus() : null, Boolean.TRUE)) {
                ((ViewStub) getView().findViewById(com.elmerio.optique.R.id.view_quick_order)).inflate();
                // Defaults: black titles, black button, white button text. The button colors are
                // in IntRef holders because QuickOrderClickListener is given those same holders.
                int textColor = ContextCompat.getColor(requireContext(), com.elmerio.optique.R.color.black);
                Ref.IntRef buttonColor = new Ref.IntRef();
                buttonColor.element = textColor;
                Ref.IntRef buttonTextColor = new Ref.IntRef();
                buttonTextColor.element = ContextCompat.getColor(requireContext(), com.elmerio.optique.R.color.white);
                // 0 stands for "no fill color chosen", which the check before setColor relies on.
                int backgroundColor = 0;
                AppSetting.Data data2;
                AppSetting.Customize customize;
                AppSetting.QuickCheckoutTheme color = (quickCheckout == null || (data2 = quickCheckout.getData()) == null || (customize = data2.getCustomize()) == null) ? null : customize.getColor();
                if (color != null) {
                    // Ordinal 0 gives a gray_F3 background with the default colors, and ordinal 1
                    // a white background. Any other ordinal, like a null theme, gives a
                    // secondary-color background: text and button take the joker text color, and
                    // the button text takes the secondary color.
                    int ordinal = color.ordinal();
                    if (ordinal == 0) {
                        backgroundColor = ContextCompat.getColor(requireContext(), com.elmerio.optique.R.color.gray_F3);
                    } else if (ordinal != 1) {
                        backgroundColor = ViewUtils.getSecondaryColor();
                        // The titles and the button share the joker text color in this theme.
                        textColor = buttonColor.element = AppSettingsHolder.Companion.getInstance().getTextJokerColor$app_automation_appRelease();
                        buttonTextColor.element = backgroundColor;
                    } else {
                        backgroundColor = ContextCompat.getColor(requireContext(), com.elmerio.optique.R.color.white);
                    }
                } else {
                    backgroundColor = ViewUtils.getSecondaryColor();
                    textColor = buttonColor.element = AppSettingsHolder.Companion.getInstance().getTextJokerColor$app_automation_appRelease();
                    buttonTextColor.element = backgroundColor;
                }
                ConstraintLayout constraintLayout = (ConstraintLayout) findCachedView(com.elmerio.optique.R.id.quick_order_container);
                if (constraintLayout != null) {
                    // The box gets a rounded outline from BackgroundFactory, built from 1dp, the
                    // light_border color and 8dp. The fill is replaced only when a theme chose
                    // one.
                    GradientDrawable drawable = BackgroundFactory.rounded(GradientDrawable.RECTANGLE, ViewUtils.dpToPx(constraintLayout, 1.0f), ViewUtils.getColor(constraintLayout, com.elmerio.optique.R.color.light_border), ViewUtils.dpToPxFloat(constraintLayout, 8.0f));
                    if (backgroundColor != 0) {
                        drawable.setColor(ColorStateList.valueOf(backgroundColor));
                    }
                    constraintLayout.setBackground(drawable);
                }
                ElmerioTextView elmerioTextView = (ElmerioTextView) findCachedView(com.elmerio.optique.R.id.btn_order_now);
                if (elmerioTextView != null) {
                    // The button's background uses the chosen button color; its text color and
                    // label come next.
                    elmerioTextView.setBackground(BackgroundFactory.create(0, 0, ViewUtils.dpToPxFloat(elmerioTextView, 8.0f), buttonColor.element));
                    elmerioTextView.setTextColor(buttonTextColor.element);
                    AppSetting.Data data;
                    // The label is the setting's button placeholder, or null when the setting has
                    // no data.
                    elmerioTextView.setText((quickCheckout == null || (data = quickCheckout.getData()) == null) ? null : data.getButtonAlertPlaceholder());
                    // The listener receives the same color holders, the fragment and the setting.
                    elmerioTextView.setOnClickListener(new QuickOrderClickListener(elmerioTextView, this, buttonColor, buttonTextColor, quickCheckout));
                }
                ElmerioTextView elmerioTextView2 = (ElmerioTextView) findCachedView(com.elmerio.optique.R.id.tv_quick_order_sub_title);
                if (elmerioTextView2 != null) {
                    // The subtitle and title share the same text color chosen above.
                    elmerioTextView2.setTextColor(textColor);
                    AppSetting.Data data;
                    elmerioTextView2.setText((quickCheckout == null || (data = quickCheckout.getData()) == null) ? null : data.getSubTitle());
                }
                ElmerioTextView elmerioTextView3 = (ElmerioTextView) findCachedView(com.elmerio.optique.R.id.tv_quick_order_title);
                if (elmerioTextView3 != null) {
                    elmerioTextView3.setTextColor(textColor);
                    AppSetting.Data data;
                    elmerioTextView3.setText((quickCheckout == null || (data = quickCheckout.getData()) == null) ? null : data.getTitle());
                }
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, including when the view is reused, so the send-comment cell
        // re-reads its state even though onViewCreated skipped setup.
        SendCommentCell sendCommentCell = (SendCommentCell) findCachedView(com.elmerio.optique.R.id.view_send_comment);
        if (sendCommentCell != null) {
            sendCommentCell.refreshState();
        }
    }

    @Override
    public void clearViews() {
        HashMap hashMap = this.viewCache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    // Looks up a view by id and caches it until the view is destroyed.
    public View findCachedView(int i) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(Integer.valueOf(i));
        if (view == null) {
            View view2 = getView();
            // Without a view the method returns null and caches nothing; the callers above check
            // for null before using the result.
            if (view2 == null) {
                return null;
            }
            view = view2.findViewById(i);
            this.viewCache.put(Integer.valueOf(i), view);
        }
        return view;
    }
}
