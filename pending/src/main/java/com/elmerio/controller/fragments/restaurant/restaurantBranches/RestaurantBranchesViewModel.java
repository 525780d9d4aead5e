package com.elmerio.controller.fragments.restaurant.restaurantBranches;

import app.core.components.result.AnalyticsResult;
import app.core.repository.LocationRepository;
import app.core.screens.main.common.source.branch.BranchSource;
import app.core.screens.main.restaurant.branches.BranchResultObserver;
import app.core.screens.main.restaurant.branches.data.BranchCache;
import app.core.screens.main.restaurant.branches.data.BranchCallbacks;

import java.util.HashMap;
import java.util.Objects;

import k0.r.j0_2;
import k0.r.s;

import q0.m;
import q0.s.a.l;
import q0.s.b.e;

public final class RestaurantBranchesViewModel extends j0_2 {
    public l<? super AnalyticsResult<?>, m> resultCallback;
    public final BranchCache branchCache = new BranchCache();
    public final BranchCallbacks branchCallbacks = new BranchCallbacks();
    public final BranchSource branchSource = new BranchSource();

    // Bits of defaultMask mark the arguments that were left at their default values
    public static void loadBranches(RestaurantBranchesViewModel restaurantBranchesViewModel, s owner, int type, long firstId, long secondId, HashMap map, int defaultMask) {
        // Bit 4 sets firstId to 0, bit 8 sets secondId to 0 and bit 16 swaps in an empty body map.
        // For example, defaultMask 12 loads with both ids 0 and the caller's map, and defaultMask
        // 16 keeps both ids but sends an empty body.
        long resolvedFirstId = (defaultMask & 4) != 0 ? 0 : firstId;
        long resolvedSecondId = (defaultMask & 8) != 0 ? 0 : secondId;
        if ((defaultMask & 16) != 0) {
            map = new HashMap();
        }
        Objects.requireNonNull(restaurantBranchesViewModel);
        e.e(owner, "lifecycleOwner");
        e.e(map, "body");
        LocationRepository.fetchBranches(new LocationRepository(), type, null, 0, 0, resolvedFirstId, resolvedSecondId, map, 14).observe(owner, new BranchResultObserver(restaurantBranchesViewModel));
    }
}
