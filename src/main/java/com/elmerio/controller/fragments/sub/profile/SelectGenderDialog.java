/*
 * Lets the user pick male or female with two radio buttons and passes each newly checked gender to
 * onGenderSelected. The button matching selectedGender starts checked. The dialog window is first
 * sized to fill the screen in onCreateView, then onViewCreated reduces its height to wrap the
 * content. An instance with no callback, such as the one the no-argument constructor makes,
 * dismisses itself in onCreate. Views are found through findCachedView, whose cache onDestroyView
 * clears.
 */
package com.elmerio.controller.fragments.sub.profile;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.fragment.app.DialogFragment;

import com.elmerio.model.User;
import com.elmerio.optique.R;

import app.core.utils.BackgroundFactory;
import com.elmerio.helpers.ViewUtils;

import java.util.HashMap;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class SelectGenderDialog extends DialogFragment {
    public final User.GenderType selectedGender;
    public final Function1<User.GenderType, Unit> onGenderSelected;
    /**
     * Maps an Integer view id to the view found for it; emptied in onDestroyView.
     */
    public HashMap viewCache;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                // -1 is MATCH_PARENT for both width and height.
                window.setLayout(-1, -1);
            }
        }

        return inflater.inflate(R.layout.dialog_select_gender, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        HashMap hashMap = this.viewCache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }


    @SuppressLint("RestrictedApi")
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                // Height changes to -2, WRAP_CONTENT, while width stays MATCH_PARENT.
                window.setLayout(-1, -2);
            }
        }

        LinearLayout linearLayout = (LinearLayout) findCachedView(R.id.main_view);
        // White background with 8dp rounded corners.
        linearLayout.setBackground(BackgroundFactory.create(0, 0, ViewUtils.dpToPxFloat(linearLayout, 8.0f), ViewUtils.getColor(linearLayout, R.color.white)));

        ColorStateList colorStateList = new ColorStateList(
                new int[][]{
                        new int[]{android.R.attr.state_enabled}, // enabled
                },
                new int[]{
                        ViewUtils.getPrimaryColor()
                }
        );

        AppCompatRadioButton rbMale = (AppCompatRadioButton) findCachedView(R.id.rb_male);
        rbMale.setSupportButtonTintList(colorStateList);
        ViewUtils.applyFont(rbMale);
        // When selectedGender is null, neither button starts checked.
        rbMale.setChecked(this.selectedGender == User.GenderType.male);
        // Set after setChecked, so the initial state does not call onGenderSelected.
        rbMale.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Only a change to checked is reported, so unchecking a button never reports that
                // button's gender; nothing in this listener dismisses the dialog.
                if (isChecked) {
                    onGenderSelected.invoke(User.GenderType.male);
                }
            }
        });

        AppCompatRadioButton rbFemale = (AppCompatRadioButton) findCachedView(R.id.rb_female);
        rbFemale.setSupportButtonTintList(colorStateList);
        ViewUtils.applyFont(rbFemale);
        rbFemale.setChecked(this.selectedGender == User.GenderType.female);
        rbFemale.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    onGenderSelected.invoke(User.GenderType.female);
                }
            }
        });

    }

    /**
     * The one the system makes when it restores a shown dialog: it has no one to tell the choice
     * to, so it closes as it is created.
     */
    public SelectGenderDialog() {
        this(User.GenderType.male, null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // dismissAllowingStateLoss still works after the host has saved its state, where a plain
        // dismiss would throw.
        if (this.onGenderSelected == null) {
            dismissAllowingStateLoss();
        }
    }

    @SuppressWarnings("unchecked")
    public SelectGenderDialog(User.GenderType genderType, Function1<? super User.GenderType, Unit> onGenderTypeSelected) {
        this.selectedGender = genderType;
        this.onGenderSelected = (Function1<User.GenderType, Unit>) onGenderTypeSelected;
    }

    /**
     * Returns null without caching while the fragment has no view. An id absent from the layout
     * gives null, which is stored but looked up again next time.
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
