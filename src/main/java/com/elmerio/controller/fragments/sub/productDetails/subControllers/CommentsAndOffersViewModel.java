/*
 * Keeps the comments-and-offers root view so the fragment can return the same view again.
 */
package com.elmerio.controller.fragments.sub.productDetails.subControllers;

import android.view.View;

import androidx.lifecycle.ViewModel;

public final class CommentsAndOffersViewModel extends ViewModel {
    public View quickOrderView;
}
