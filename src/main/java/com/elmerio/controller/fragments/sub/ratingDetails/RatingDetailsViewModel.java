package com.elmerio.controller.fragments.sub.ratingDetails;

import androidx.lifecycle.MutableLiveData;

import com.elmerio.model.OrderDetailsRating;
import com.elmerio.utils.BaseViewModel;

import app.core.ui.fragments.sub.rating.RatingProductsAdapter;

/**
 * Holds the details of a single order rating and its screen title as LiveData, together with a
 * helper object.
 * productsAdapter is the products' rating list; successMessage holds the message of the last rating sent.
 */
public final class RatingDetailsViewModel extends BaseViewModel {
    public final MutableLiveData<OrderDetailsRating> details = new MutableLiveData<>();
    public final MutableLiveData <String> title = new MutableLiveData<>();
    public final RatingProductsAdapter productsAdapter = new RatingProductsAdapter();
    public final MutableLiveData<String> successMessage = new MutableLiveData<>();
}
