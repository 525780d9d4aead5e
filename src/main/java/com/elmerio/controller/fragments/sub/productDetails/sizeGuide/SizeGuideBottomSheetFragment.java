/*
 * Shows a list of size guides as tabs over a ViewPager2 inside a bottom sheet. The list is read
 * lazily from the fragment arguments under "size_guide_list" the first time onViewCreated asks for
 * it, and falls back to an empty list. Views are found through findCachedView. Its id-to-view map
 * is cleared in onDestroyView and clearViews, so a recreated view never gets references to the old
 * one. TabLayoutMediator links the tabs to the pager once the adapter is set, and per-tab setup is
 * handed to SizeGuideTabConfigurator.
 */
package com.elmerio.controller.fragments.sub.productDetails.sizeGuide;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager2.widget.ViewPager2;

import app.core.ui.fragments.sub.productdetails.sizeguide.SizeGuidePagerAdapter;
import app.core.ui.fragments.sub.productdetails.sizeguide.SizeGuideTabConfigurator;
import com.elmerio.helpers.ViewUtils;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.elmerio.controller.fragments.BaseBottomSheetFragment;
import com.elmerio.model.components.SizeGuides;

import java.util.ArrayList;
import java.util.HashMap;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class SizeGuideBottomSheetFragment extends BaseBottomSheetFragment {
    /**
     * Map from view id to found view; stays null until the first lookup creates it.
     */
    public HashMap viewCache;
    /**
     * Computed once per fragment instance, on the first getValue call, by
     * SizeGuideListInitializer.
     */
    public final Lazy sizeGuides = LazyKt.lazy(new SizeGuideListInitializer(this));

    // Looks up a view by id and caches it until the view is destroyed.
    public View findCachedView(int i) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(Integer.valueOf(i));
        if (view == null) {
            View view2 = getView();
            // With no view yet (before onCreateView or after it is destroyed) the method returns
            // null without caching, so a later call searches again.
            if (view2 == null) {
                return null;
            }
            view = view2.findViewById(i);
            // A null result from findViewById is stored too, but get returns null for it, so that
            // id is searched again on the next call.
            this.viewCache.put(Integer.valueOf(i), view);
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        HashMap hashMap = this.viewCache;
        if (hashMap != null) {
            // Emptying the cache makes lookups after a new onCreateView search the new view tree.
            hashMap.clear();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The layout fragment_size_guide must contain tab_layout and view_pager; if findCachedView
        // returned null, these calls would fail.
        TabLayout tab_layout = (TabLayout) findCachedView(com.elmerio.optique.R.id.tab_layout);
        tab_layout.setSelectedTabIndicatorColor(ViewUtils.getPrimaryColor());
        tab_layout.setTabTextColors(ViewUtils.getColor(tab_layout, com.elmerio.optique.R.color.default_text_color), ViewUtils.getPrimaryColor());
        // The adapter receives the same list instance that the lazy property holds.
        SizeGuidePagerAdapter adapter = new SizeGuidePagerAdapter(this, (ArrayList) this.sizeGuides.getValue());
        ViewPager2 view_pager = (ViewPager2) findCachedView(com.elmerio.optique.R.id.view_pager);
        view_pager.setAdapter(adapter);
        ViewPager2 view_pager2 = (ViewPager2) findCachedView(com.elmerio.optique.R.id.view_pager);
        // Keeps up to four pages on each side of the current one alive, so switching between
        // nearby tabs does not rebuild their pages.
        view_pager2.setOffscreenPageLimit(4);
        ViewPager2 view_pager3 = (ViewPager2) findCachedView(com.elmerio.optique.R.id.view_pager);
        view_pager3.setSaveEnabled(true);
        ViewPager2 view_pager4 = (ViewPager2) findCachedView(com.elmerio.optique.R.id.view_pager);
        // Swiping is off, so pages change only when a tab is selected.
        view_pager4.setUserInputEnabled(false);
        // Must run after setAdapter, because TabLayoutMediator.attach requires the pager to
        // already have an adapter.
        new TabLayoutMediator((TabLayout) findCachedView(com.elmerio.optique.R.id.tab_layout), (ViewPager2) findCachedView(com.elmerio.optique.R.id.view_pager), new SizeGuideTabConfigurator(this)).attach();
    }

    /**
     * Supplies the value of the sizeGuides lazy property from the fragment's arguments.
     */
    public static final class SizeGuideListInitializer extends Lambda<ArrayList<SizeGuides>> implements Function0<ArrayList<SizeGuides>> {
        public final SizeGuideBottomSheetFragment fragment;

        public SizeGuideListInitializer(SizeGuideBottomSheetFragment sizeGuideBottomSheetFragment) {
            super(0);
            this.fragment = sizeGuideBottomSheetFragment;
        }

        @Override
        public ArrayList<SizeGuides> invoke() {
            Bundle arguments = this.fragment.getArguments();
            ArrayList<SizeGuides> arrayList = (ArrayList) ViewUtils.unwrap(arguments != null ? arguments.getSerializable("size_guide_list") : null);
            // A null result (no arguments, no key, or nothing unwrapped) becomes a new empty list,
            // so the pager adapter always gets a non-null list.
            if (arrayList != null) {
                return arrayList;
            }
            return new ArrayList();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(com.elmerio.optique.R.layout.fragment_size_guide, container, false);
    }

    @Override
    public void clearViews() {
        HashMap hashMap = this.viewCache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }
}
