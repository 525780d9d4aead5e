/*
 * ViewModel holding one View reference that lasts as long as the ViewModel.
 */
package com.elmerio.controller.fragments.sub.productDetails.subControllers;

import android.view.View;

import androidx.lifecycle.ViewModel;

public final class ProductInfoViewModel extends ViewModel {
    public View view;
}
