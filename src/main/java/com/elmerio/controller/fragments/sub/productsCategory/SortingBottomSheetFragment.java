/*
 * Shows sort options as a vertical list of radio buttons in a bottom sheet and reports the one the
 * user taps. onViewCreated adds one button per option, gives each its position in sortOptions as
 * view id, and checks the preselected one. The checked-change listener maps that id back to the
 * option, calls onSortChanged with it and dismisses the sheet. Views are reached through
 * findCachedView, which keeps findViewById results in viewCache until onDestroyView clears it.
 */
package com.elmerio.controller.fragments.sub.productsCategory;

import android.annotation.SuppressLint;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.elmerio.controller.fragments.BaseBottomSheetFragment;
import com.elmerio.model.components.ProductsCategory;
import com.elmerio.optique.R;

import app.common.ui.LayoutSize;
import com.elmerio.helpers.ViewUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class SortingBottomSheetFragment extends BaseBottomSheetFragment {
    public final List<ProductsCategory.SortOption> sortOptions;
    public final Function1<ProductsCategory.SortOption, Unit> onSortChanged;
    public final String selectedId;
    /**
     * Maps an Integer view id to the view found for it; it is a raw type, so each lookup is cast
     * where it is used.
     */
    public HashMap viewCache;

    @SuppressWarnings("unchecked")
    public SortingBottomSheetFragment(List<ProductsCategory.SortOption> sortOptions, Function1<? super ProductsCategory.SortOption, Unit> onSortChanged, String selectedId) {
        this.sortOptions = sortOptions;
        this.onSortChanged = (Function1<ProductsCategory.SortOption, Unit>) onSortChanged;
        this.selectedId = selectedId;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        return inflater.inflate(R.layout.fragment_sorting_sheet, container, false);
    }

    @SuppressLint("RestrictedApi")
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        RadioGroup radio_group = (RadioGroup) findCachedView(R.id.radio_group);
        radio_group.setOrientation(RadioGroup.VERTICAL);

        RadioGroup radio_group2 = (RadioGroup) findCachedView(R.id.radio_group);
        Locale locale = Locale.getDefault();
        // With the default language "ar" the group is laid out left to right, and with any other
        // language right to left.
        radio_group2.setLayoutDirection(Intrinsics.areEqual("ar", locale.getLanguage()) ? RadioGroup.LAYOUT_DIRECTION_LTR : RadioGroup.LAYOUT_DIRECTION_RTL);

        // Only the enabled state has a color, the app's primary color, which tints every button
        // below.
        ColorStateList colorStateList = new ColorStateList(
                new int[][]{
                        new int[]{android.R.attr.state_enabled}, // enabled
                },
                new int[]{
                        ViewUtils.getPrimaryColor()
                }
        );

        // i is both the button's view id and its index in sortOptions; the checked-change listener
        // relies on the two being equal.
        int i = 0;
        for (ProductsCategory.SortOption sortOption : this.sortOptions) {
            int i2 = i + 1;
            ProductsCategory.SortOption sortOption2 = sortOption;
            AppCompatRadioButton radioButton = new AppCompatRadioButton(getContext(), null);
            radioButton.setId(i);
            ViewUtils.applyFont(radioButton);
            int padding = ViewUtils.dpToPx(radioButton, 6.0f);
            radioButton.setPadding(padding, padding, padding, padding);

            // With no selectedId the first option is checked; otherwise the option whose id equals
            // selectedId is checked, and if none matches no button starts checked.
            if (i == 0 && selectedId == null) {
                radioButton.setChecked(true);
            } else if (selectedId != null && Intrinsics.areEqual(selectedId, sortOption2.getId())) {
                radioButton.setChecked(true);
            }

            // -0xcccccd is the color 0xFF333333, an opaque dark grey.
            radioButton.setTextColor(-0xcccccd);
            radioButton.setSupportButtonTintList(colorStateList);
            radioButton.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_END);
            LayoutSize height = LayoutSize.WRAP;
            LayoutSize width = LayoutSize.FILL;
            LayoutSize none = LayoutSize.NONE;
            // A NONE size would become 0; here width FILL and height WRAP both use their own
            // values.
            radioButton.setLayoutParams(new ConstraintLayout.LayoutParams(width != none ? width.getValue() : 0,
                    height != none ? height.getValue() : 0));
            String name = sortOption2.getName();
            if (name == null) {
                name = "";
            }
            radioButton.setText(name);
            ((RadioGroup) findCachedView(R.id.radio_group)).addView(radioButton);
            i = i2;
        }

        ((RadioGroup) findCachedView(R.id.radio_group)).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public final void onCheckedChanged(RadioGroup radioGroup, int i3) {
                SortingBottomSheetFragment.this.onSortChanged.invoke(SortingBottomSheetFragment.this.sortOptions.get(i3));
                SortingBottomSheetFragment.this.dismiss();
            }
        });
    }

    @Override
    public void clearViews() {
        HashMap hashMap = this.viewCache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearViews()
        ;
    }

    /**
     * Returns null without caching anything while the fragment has no view. A cached null is
     * looked up again on the next call.
     */
    public View findCachedView(int i) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view = (View) this.viewCache.get(Integer.valueOf(i));
        if (view == null) {
            View view2 = getView();
            if (view2 == null) {
                return null;
            }
            view = view2.findViewById(i);
            this.viewCache.put(Integer.valueOf(i), view);
        }
        return view;
    }
}
