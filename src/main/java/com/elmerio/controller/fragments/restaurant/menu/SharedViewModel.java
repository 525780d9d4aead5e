/*
 * Holds observable menu, enabled-state and cart data in one ViewModel; every container starts
 * empty, so observers receive nothing until a value is set.
 */
package com.elmerio.controller.fragments.restaurant.menu;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.elmerio.model.CartModel;
import com.elmerio.model.SharedMenuViewModel;

import java.util.ArrayList;

public final class SharedViewModel extends ViewModel {
    public final MutableLiveData<SharedMenuViewModel> sharedMenu = new MutableLiveData<>();
    public final MutableLiveData<Boolean> enabledState;
    public final MutableLiveData<ArrayList<CartModel.CartProduct>> cartProducts;
    /**
     * This is a plain list and not LiveData, so changes to it notify no observer.
     */
    public final ArrayList<CartModel.CartProduct> pendingProducts;

    private final MutableLiveData<CartModel> cart;

    public SharedViewModel() {
        cart = new MutableLiveData<>();
        enabledState = new MutableLiveData<>();
        cartProducts = new MutableLiveData<>();
        pendingProducts = new ArrayList<>();
    }

    /** The cart as the last add to it answered. */
    public MutableLiveData<CartModel> observeCart() {
        // Returns the mutable container itself, so callers can set the cart as well as observe it.
        return cart;
    }
}
