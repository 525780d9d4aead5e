/*
 * A DialogFragment that inflates the update-mobile layout and styles its title strip, body, submit
 * button and mobile input with BackgroundFactory drawables. It registers a SubmitHandler on the
 * input view, and that handler reads this dialog's isLoginFlow, pin view and view lifecycle owner
 * to request a code. The window is first sized to fill the screen in onCreateView and then
 * narrowed to content height in onViewCreated. When the view is destroyed, the optional dismiss
 * callback receives the submitted flag and the view cache is emptied.
 */
package com.elmerio.controller.activities.mainActivity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;

import androidx.fragment.app.DialogFragment;

import com.elmerio.optique.R;
import com.elmerio.view.ConstraintLoadingView;
import com.elmerio.view.commonViews.MobileInputView;
import com.elmerio.widgets.ElmerioTextView;

import com.elmerio.helpers.ViewUtils;

import app.core.utils.BackgroundFactory;

import java.util.HashMap;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class UpdateMobileDialog extends DialogFragment {

    public static final int DEFAULT_STYLE = 0;

    /**
     * Holds views from the current view hierarchy only. onDestroyView clears it so a recreated
     * view is never served stale references.
     */
    public HashMap _$_findViewCache;

    /**
     * May be null. It is invoked from onDestroyView with the current submitted value.
     */
    public Function1<? super Boolean, Unit> onDismissCallback;
    public boolean submitted;
    /**
     * Read by SubmitHandler to pick request type 1 (true) or 8 (false). Both constructors set it
     * to true.
     */
    public boolean isLoginFlow;

    @Override
    public int getTheme() {
        return R.style.NoMarginsDialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                // -1 is MATCH_PARENT for both dimensions, so the window fills the screen before
                // the content is inflated.
                window.setLayout(-1, -1);
            }
        }
        return inflater.inflate(R.layout.dialog_update_mobile, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Runs on every view destruction and before the cache is cleared.
        if (onDismissCallback != null) {
            onDismissCallback.invoke(submitted);
        }
        if (_$_findViewCache != null) {
            _$_findViewCache.clear();
        }
    }

    @SuppressLint({"RestrictedApi"})
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                // -2 is WRAP_CONTENT, so the dialog spans the full width but is only as tall as
                // its content.
                window.setLayout(-1, -2);
            }
        }
        LinearLayout linearLayout = (LinearLayout) findCachedView(R.id.title_container);

        BackgroundFactory backgroundFactory = BackgroundFactory.INSTANCE;
        // No stroke and a primary-colour fill. The radii then round the first two corners to 8dp
        // and leave the last two square.
        GradientDrawable gradientDrawable = BackgroundFactory.create(0, 0, 0.0f, ViewUtils.getPrimaryColor());
        gradientDrawable.setCornerRadii(ViewUtils.cornerRadii(ViewUtils.dpToPxFloat(linearLayout, 8.0f), ViewUtils.dpToPxFloat(linearLayout, 8.0f), 0.0f, 0.0f));
        linearLayout.setBackground(gradientDrawable);


        ConstraintLoadingView constraintLoadingView = (ConstraintLoadingView) findCachedView(R.id.main_view);
        // The body gets a white fill with 8dp rounded corners.
        constraintLoadingView.setBackground(BackgroundFactory.create(0, 0, ViewUtils.dpToPxFloat(constraintLoadingView, 8.0f), ViewUtils.getColor(constraintLoadingView, R.color.white)));


        ElmerioTextView elmerioTextView = (ElmerioTextView) findCachedView(R.id.btn_submit);
        elmerioTextView.setBackground(BackgroundFactory.create(0, 0, ViewUtils.dpToPxFloat(elmerioTextView, 8.0f), ViewUtils.getPrimaryColor()));
        // The click only asks the input view for its data. The code request itself goes through
        // the SubmitHandler registered below.
        elmerioTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                ((MobileInputView) UpdateMobileDialog.this.findCachedView(R.id.auth_mobile_input))
                        .getData$app_automation_appRelease();
            }
        });

        MobileInputView mobileInputView = (MobileInputView) findCachedView(R.id.auth_mobile_input);

        float cornerRadius = ViewUtils.dpToPxFloat(mobileInputView, 8.0f);
        int fillColor = ViewUtils.getColor(mobileInputView, R.color.lighter_border);
        // A 1dp stroke in lighter_border around a fill of the same colour, with 8dp corners.
        mobileInputView.setBackground(BackgroundFactory.create(ViewUtils.dpToPx(mobileInputView, 1.0f), ViewUtils.getColor(mobileInputView, R.color.lighter_border), cornerRadius, fillColor));
        mobileInputView.setArgOnClickSubmit$app_automation_appRelease(new SubmitHandler(mobileInputView, this));
    }

    // Looks a view up by id in the fragment's view once and caches it.
    public View findCachedView(int i) {
        if (this._$_findViewCache == null) {
            this._$_findViewCache = new HashMap();
        }
        View view = (View) this._$_findViewCache.get(Integer.valueOf(i));
        if (view != null) {
            return view;
        }
        // Before the view exists or after it is destroyed this returns null without caching, so a
        // later call can still succeed.
        View view2 = getView();
        if (view2 == null) {
            return null;
        }
        View findViewById = view2.findViewById(i);
        this._$_findViewCache.put(Integer.valueOf(i), findViewById);
        return findViewById;
    }


    /**
     * No dismiss callback is set, so onDestroyView reports nothing.
     */
    public UpdateMobileDialog() {
        this.onDismissCallback = null;
        this.isLoginFlow = true;
    }

    public UpdateMobileDialog(Function1<? super Boolean, Unit> onDismissCallback) {
        this.onDismissCallback = onDismissCallback;
        this.isLoginFlow = true;
    }
}
