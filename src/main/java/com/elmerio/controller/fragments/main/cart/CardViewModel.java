/*
 * Keeps the cart screen's state in a ViewModel: the product list and its adapter, the current cart
 * and coupon, the selected product, SKU lists per product id, and callbacks for cart actions.
 * attachSkus copies SKU lists from the map onto the products, so the map must be filled before it
 * is called.
 */
package com.elmerio.controller.fragments.main.cart;

import androidx.lifecycle.ViewModel;

import com.elmerio.model.CartModel;
import com.elmerio.model.SelectedOption;
import com.elmerio.model.components.ProductDetails;

import shared.app.controller.fragments.main.cart.adapters.CartAdapter;
import app.core.common.results.AnalyticsResult;

import java.util.ArrayList;
import java.util.HashMap;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function4;

public final class CardViewModel extends ViewModel {
    public final ArrayList<CartModel.CartProduct> cartProducts = new ArrayList<>();
    /**
     * Built from cartProducts during field initialization, which runs before the constructor body.
     */
    public final CartAdapter adapter = new CartAdapter(cartProducts);
    public CartModel cart;
    /**
     * Empty coupon.
     */
    public CartModel.Coupon coupon = new CartModel.Coupon();
    public Function2<? super Long, ? super Boolean, Unit> onCartProductChanged;
    public Function1<? super Long, Unit> onDeleteListener;
    public Function4<? super Long, ? super String, ? super Integer, ? super ArrayList<SelectedOption>, Unit> onUpdateListener;
    public Function2<? super CartModel.CartProduct, ? super Boolean, Unit> onProductSelected;
    public Function1<? super AnalyticsResult<?>, Unit> onResult;
    public Function0<Unit> onClearListener;
    /**
     * Placeholder product with every field left at its default.
     */
    public CartModel.CartProduct selectedProduct = new CartModel.CartProduct();
    /**
     * Keyed by product id; within this class it is read only by attachSkus.
     */
    public final HashMap<Long, ArrayList<ProductDetails.Sku>> skusByProductId = new HashMap<>();

    public final void attachSkus() {
        for (CartModel.CartProduct cartProduct : this.cartProducts) {
            // A product whose id has no entry in the map gets null skus, which replaces any
            // earlier list it had.
            cartProduct.setSkus(skusByProductId.get(cartProduct.getProductId()));
        }
    }

    public CardViewModel() {
        // Stable ids are enabled here, before any RecyclerView observes the adapter, because
        // setHasStableIds throws once observers are registered.
        this.adapter.setHasStableIds(true);
    }
}
