/*
 * Starts branch loading for a restaurant screen and holds the branch cache, callbacks and source,
 * with the LiveData result observed for the given lifecycle owner and handed to an observer bound
 * to this view model.
 */
package com.elmerio.controller.fragments.restaurant.restaurantBranches;

import app.core.common.results.AnalyticsResult;
import app.core.repository.LocationRepository;
import app.core.screens.main.common.source.branch.BranchSource;
import app.core.screens.main.restaurant.branches.BranchResultObserver;
import app.core.screens.main.restaurant.branches.data.BranchCache;
import app.core.screens.main.restaurant.branches.data.BranchCallbacks;

import java.util.HashMap;
import java.util.Objects;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewModel;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class RestaurantBranchesViewModel extends ViewModel {
    public Function1<? super AnalyticsResult<?>, Unit> resultCallback;
    public final BranchCache branchCache = new BranchCache();
    public final BranchCallbacks branchCallbacks = new BranchCallbacks();
    public final BranchSource branchSource = new BranchSource();

    // Bits of defaultMask mark the arguments that were left at their default values
    public static void loadBranches(RestaurantBranchesViewModel restaurantBranchesViewModel, LifecycleOwner owner, int type, long firstId, long secondId, HashMap map, int defaultMask) {
        // Bit 4 zeroes firstId, bit 8 zeroes secondId and bit 16 swaps in an empty body map; for
        // example defaultMask 12 sends ids 0 and 0 with the caller's map, while 16 keeps both ids
        // and replaces the map.
        long resolvedFirstId = (defaultMask & 4) != 0 ? 0 : firstId;
        long resolvedSecondId = (defaultMask & 8) != 0 ? 0 : secondId;
        if ((defaultMask & 16) != 0) {
            map = new HashMap();
        }
        Objects.requireNonNull(restaurantBranchesViewModel);
        Intrinsics.checkNotNullParameter(owner, "lifecycleOwner");
        Intrinsics.checkNotNullParameter(map, "body");
        // A new repository is created per call, and the LiveData observation ends by itself when
        // the owner is destroyed.
        new LocationRepository().fetchBranches(type, resolvedFirstId, resolvedSecondId, map).observe(owner, new BranchResultObserver(restaurantBranchesViewModel));
    }
}
