/*
 * Loads order ratings for a page and publishes them through ratings. It reports loading progress
 * through progressCallback, which the fragment assigns. Each loadRatings call sends a new
 * RatingRequest. The call passes the page number and fixed values for every other argument: 0L, an
 * empty string, 0.0F, an empty list and 0L. It then observes the returned LiveData. Each result is
 * routed by the ordinal of its status.
 */
package com.elmerio.controller.fragments.sub.rating;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.elmerio.model.OrderRating;
import com.elmerio.model.ResponseListModel;
import com.elmerio.utils.BaseViewModel;

import app.core.common.results.AnalyticsResult;
import app.core.requests.RatingRequest;
import shared.app.screens.fragments.sub.rating.RatingAdapter;
import com.elmerio.helpers.ViewUtils;

import java.util.ArrayList;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

public final class RatingViewModel extends BaseViewModel {
    /**
     * Held here rather than in the fragment, so its item list outlives a recreated view.
     */
    public final RatingAdapter adapter = new RatingAdapter();
    public final MutableLiveData <ArrayList<OrderRating>> ratings = new MutableLiveData<>();

    public final void loadRatings(int page, LifecycleOwner lifecycleOwner) {
        Intrinsics.checkNotNullParameter(lifecycleOwner, "lifecycleOwner");
        (new RatingRequest()).send(page, 0L, "", 0.0F, new ArrayList(), 0L).observe(lifecycleOwner, (Observer)(new Observer() {
            @Override
            public void onChanged(Object object) {
                AnalyticsResult analysisResult = (AnalyticsResult) object;
                // status 0 delivers the data, 2 and 3 switch the progress indicator on and off
                switch (analysisResult.status.ordinal()) {
                    case 0: {
                        MutableLiveData<ArrayList<OrderRating>> liveData = RatingViewModel.this.ratings;
                        ResponseListModel data = (ResponseListModel) ViewUtils.unwrap(analysisResult.data);
                        ArrayList items;
                        // A missing response or a null list becomes an empty list, so observers
                        // never receive null and the empty state can show.
                        if (data == null || (items = data.getData()) == null) {
                            items = new ArrayList();
                        }

                        liveData.setValue((ArrayList<OrderRating>) items);
                        return;
                    }
                    case 2: {
                        // Skipped when no screen has set the callback yet.
                        Function2 progressCallback = RatingViewModel.this.progressCallback;
                        if (progressCallback != null) {
                            progressCallback.invoke(true, page);
                        }

                        return;
                    }
                    case 3: {
                        Function2 progressCallback = RatingViewModel.this.progressCallback;
                        if (progressCallback != null) {
                            progressCallback.invoke(false, page);
                        }

                        return;
                    }
                    // Ordinal 1 and any ordinal above 3 are ignored.
                    default:
                        return;
                }
            }
        }));
    }

}
