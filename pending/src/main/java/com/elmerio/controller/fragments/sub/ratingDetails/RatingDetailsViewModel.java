package com.elmerio.controller.fragments.sub.ratingDetails;

import androidx.lifecycle.MutableLiveData;

import com.elmerio.model.OrderDetailsRating;
import com.elmerio.utils.BaseViewModel;

import shared.app.screens.fragments.sub.ratingdetails.RatingDetailsHelper;

/**
 * Holds the details of a single order rating and its screen title as LiveData, together with a
 * helper object.
 */
public final class RatingDetailsViewModel extends BaseViewModel {
    public final MutableLiveData<OrderDetailsRating> details = new MutableLiveData<>();
    public final MutableLiveData <String> title = new MutableLiveData<>();
    public final RatingDetailsHelper helper = new RatingDetailsHelper();
}
