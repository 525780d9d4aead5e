/*
 * Shows a bottom sheet where the user edits a coupon code and hands it back through a callback.
 * The starting code comes from the "coupon" fragment argument, which is read lazily the first time
 * it is needed. onViewCreated fills and styles the field and the send button, wires the button,
 * then focuses the field and opens the keyboard. Views are found through findCachedView, and its
 * per-id cache is emptied in onDestroyView and clearViews so a recreated view is never served
 * views from a destroyed hierarchy.
 */
package com.elmerio.controller.fragments.main.cart;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;

import androidx.core.content.ContextCompat;

import com.elmerio.controller.fragments.BaseBottomSheetFragment;
import com.elmerio.optique.R;
import com.elmerio.widgets.ElmerioEditText;
import com.elmerio.widgets.ElmerioTextView;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import app.core.utils.BackgroundFactory;
import com.elmerio.helpers.ViewUtils;

public final class AddCouponBottomSheetFragment extends BaseBottomSheetFragment {
    /**
     * Receives the entered text when the send button is tapped; it may stay null, and then tapping
     * only dismisses the sheet.
     */
    public Function1<? super String, Unit> onApplyListener;
    /**
     * Holds a String that is computed once from the arguments on the first getValue and reused
     * afterwards.
     */
    public final Lazy couponCode;
    /**
     * Maps view ids (boxed Integers) to views found under getView(); it is created on the first
     * lookup.
     */
    public HashMap viewCache;

    // looks views up once and keeps them by id
    public View findCachedView(int id) {
        if (viewCache == null) {
            viewCache = new HashMap();
        }
        View view = (View) viewCache.get(id);
        if (view == null) {
            View view2 = getView();
            if (view2 == null) {
                // Before onCreateView returns, or after the view is destroyed, there is nothing to
                // search, so null is returned and nothing is cached.
                return null;
            }
            view = view2.findViewById(id);
            // A null result from findViewById is stored too, but get then yields null again, so
            // such an id is searched afresh on every call.
            viewCache.put(id, view);
        }
        return view;
    }

    @Override
    public void clearViews() {
        HashMap hashMap = viewCache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }



    public AddCouponBottomSheetFragment() {
        couponCode = LazyKt.lazy(() -> {
            Bundle arguments = AddCouponBottomSheetFragment.this.getArguments();
            String str;
            // Missing arguments and a missing "coupon" key both give an empty string, so the field
            // is never set to null.
            if (arguments == null || (str = arguments.getString("coupon")) == null) {
                str = "";
            }
            return str;
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing here drops references to the old view hierarchy; without it a recreated view
        // would get stale views from the cache.
        HashMap hashMap = viewCache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        return layoutInflater.inflate(R.layout.add_cuopon_bottom_sheet_fragment, viewGroup, false);
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        ((ElmerioEditText) findCachedView(R.id.et_note)).setText((String) this.couponCode.getValue());
        ElmerioTextView elmerioTextView = (ElmerioTextView) findCachedView(R.id.btn_send_note);
        BackgroundFactory backgroundFactory = BackgroundFactory.INSTANCE;
        ElmerioTextView elmerioTextView2 = (ElmerioTextView) findCachedView(R.id.btn_send_note);
        elmerioTextView.setBackground(BackgroundFactory.create(0, 0, ViewUtils.dpToPxFloat(elmerioTextView2, 8.0f), ViewUtils.getSecondaryColor()));
        ElmerioEditText elmerioEditText = (ElmerioEditText) findCachedView(R.id.et_note);
        ElmerioEditText elmerioEditText2 = (ElmerioEditText) findCachedView(R.id.et_note);
        // Both backgrounds use 8dp corners; the button is filled with the secondary color and the
        // field with lighter_border.
        elmerioEditText.setBackground(BackgroundFactory.create(0, 0, ViewUtils.dpToPxFloat(elmerioEditText2, 8.0f), ContextCompat.getColor(requireContext(), R.color.lighter_border)));
        ((ElmerioTextView) findCachedView(R.id.btn_send_note)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // The listener is read when the button is tapped, so one assigned after the sheet
                // was shown is still used.
                Function1<? super String, Unit> listener = AddCouponBottomSheetFragment.this.onApplyListener;
                if (listener != null) {
                    ElmerioEditText elmerioEditText = (ElmerioEditText) AddCouponBottomSheetFragment.this.findCachedView(R.id.et_note);
                    listener.invoke(elmerioEditText.getText().toString());
                }
                // The sheet is dismissed whether or not a listener was set.
                AddCouponBottomSheetFragment.this.dismiss();
            }
        });
        ((ElmerioEditText) findCachedView(R.id.et_note)).requestFocus();
        // The keyboard is opened only when a context is available.
        Context context = getContext();
        if (context != null) {
            ViewUtils.showKeyboard(context);
        }
    }
}
