/*
 * Shows a bottom sheet with an edit option and a remove option for a restaurant branch, each wired
 * to a click listener that receives this fragment and a tag, 0 for edit and 1 for remove. The
 * callback passed to the constructor is kept for those listeners, and views are looked up through
 * a per-fragment cache that is emptied whenever the view is destroyed.
 */
package com.elmerio.controller.fragments.restaurant.restaurantBranches;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elmerio.controller.fragments.BaseBottomSheetFragment;
import com.elmerio.optique.R;
import com.elmerio.widgets.ElmerioTextWithIconView;

import java.util.HashMap;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class EditOrRemoverBranchBottomSheetFragment extends BaseBottomSheetFragment {
    /**
     * Callback held for the option click listeners, which receive this fragment; the constructor
     * rejects null.
     */
    public final Function1<Boolean, Unit> onOptionsSelected;
    public HashMap viewCache;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cached views belong to the destroyed hierarchy, so they are dropped to keep a later view
        // from being served stale references.
        HashMap hashMap = this.viewCache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    public EditOrRemoverBranchBottomSheetFragment(Function1<? super Boolean, Unit> onOptionsSelected) {
        Intrinsics.checkNotNullParameter(onOptionsSelected, "onOptionsSelected");
        this.onOptionsSelected = (Function1<Boolean, Unit>) onOptionsSelected;
    }

    @Override
    public void clearViews() {
        HashMap hashMap = this.viewCache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        Intrinsics.checkNotNullParameter(layoutInflater, "inflater");
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        return layoutInflater.inflate(R.layout.fragment_edit_remover_branch_bottom_sheet, viewGroup, false);
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, bundle);
        ((ElmerioTextWithIconView) findCachedViewById(R.id.edit_view)).setOnClickListener(new BranchOptionClickListener(0, this));
        ((ElmerioTextWithIconView) findCachedViewById(R.id.remove_view)).setOnClickListener(new BranchOptionClickListener(1, this));
    }

    // Looks a view up by id in the fragment's root view and caches the result
    public View findCachedViewById(int id) {
        if (viewCache == null) {
            viewCache = new HashMap<>();
        }
        // If the root lookup finds no view, null is cached, and since get then returns null the
        // search runs again next time; with no root view nothing is cached and null is returned.
        View view = (View) viewCache.get(id);
        if (view == null) {
            View root = getView();
            if (root == null) {
                return null;
            }
            view = root.findViewById(id);
            viewCache.put(id, view);
        }
        return view;
    }
}
