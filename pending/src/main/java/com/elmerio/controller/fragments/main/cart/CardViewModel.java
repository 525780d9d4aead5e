package com.elmerio.controller.fragments.main.cart;

import androidx.lifecycle.ViewModel;

import com.elmerio.model.CartModel;
import com.elmerio.model.SelectedOption;
import com.elmerio.model.components.Product;
import com.elmerio.model.components.ProductDetails;

import shared.app.controller.fragments.main.cart.adapters.CartAdapter;
import shared.app.data.analytics.AnalyticsResult;

import java.util.ArrayList;
import java.util.HashMap;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function4;

/**
 * Holds the cart list and the callbacks shared by the cart screen; the adapter reads the same
 * cartProducts list that is filled here.
 */
public final class CardViewModel extends ViewModel {
    public final ArrayList<CartModel.CartProduct> cartProducts = new ArrayList<>();
    public final CartAdapter adapter = new CartAdapter(cartProducts);
    public CartModel cart;
    /**
     * Empty coupon; 7 is the defaults mask passed for the three null arguments.
     */
    public CartModel.Coupon coupon = new CartModel.Coupon(null, null, null, 7, null);
    public Function1<? super CartModel.CartProduct, Unit> onCartProductChanged;
    public Function1<? super Long, Unit> onDeleteListener;
    public Function4<? super Long, ? super String, ? super Integer, ? super ArrayList<SelectedOption>, Unit> onUpdateListener;
    public Function1<? super Product, Unit> onProductSelected;
    public Function1<? super AnalyticsResult<?>, Unit> onItemClick;
    public Function0<Unit> onClearListener;
    /**
     * Placeholder product with every field left at its default; 4194303 is 2^22 - 1, one bit for
     * each of 22 arguments.
     */
    public CartModel.CartProduct selectedProduct = new CartModel.CartProduct(null, null, null, null, null, null, null,
            null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, 4194303, null);
    public final HashMap<Long, ArrayList<ProductDetails.Sku>> skusByProductId = new HashMap<>();

    /**
     * Call after cartProducts or skusByProductId change. Products with no entry in the map get
     * null skus.
     */
    public final void attachSkus() {
        for (CartModel.CartProduct cartProduct : this.cartProducts) {
            cartProduct.setSkus(skusByProductId.get(cartProduct.getProductId()));
        }
    }

    public CardViewModel() {
        // Stable ids let the list keep row state and animate changes across updates.
        this.adapter.setHasStableIds(true);
    }
}
