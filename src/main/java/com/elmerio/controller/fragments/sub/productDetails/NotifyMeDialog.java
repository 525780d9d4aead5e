/*
 * Shows a full-width dialog that collects an email and a mobile number and passes them to
 * onSubmitListener when submit is pressed. Whether each field must be valid comes from boolean
 * arguments, read lazily through RequiredFlagProvider. onViewCreated binds the two input views,
 * styles the title bar, body, button and inputs with rounded backgrounds, and installs the click
 * handler. When a required field is invalid, submit shows a wrong-input message instead; the click
 * handler itself never dismisses the dialog.
 */
package com.elmerio.controller.fragments.sub.productDetails;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.DialogFragment;

import com.elmerio.MessageAlert;
import app.core.utils.BackgroundFactory;
import com.elmerio.helpers.ViewUtils;

import com.elmerio.optique.R;
import com.elmerio.view.authentication.commonViews.AuthEmailInput;
import com.elmerio.view.commonViews.MobileInputView;
import com.elmerio.widgets.ElmerioTextView;

import java.util.HashMap;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function4;

import kotlin.jvm.internal.Intrinsics;

public final class NotifyMeDialog extends DialogFragment {
    /**
     * Read once, on the first submit that reaches this check, so arguments changed after that
     * point are not seen.
     */
    public final Lazy emailRequired = LazyKt.lazy(new RequiredFlagProvider(0, this));
    public final Lazy mobileRequired = LazyKt.lazy(new RequiredFlagProvider(1, this));
    /**
     * Receives the country ISO, country key, mobile number and email text, in that order; when it
     * is null, a valid submit does nothing.
     */
    public Function4<? super String, ? super String, ? super String, ? super String, Unit> onSubmitListener;
    /**
     * Assigned in onViewCreated; reading it earlier throws an uninitialized-property exception.
     */
    public AuthEmailInput emailView;
    public MobileInputView mobileView;
    public HashMap viewCache;

    // Looks a view up once and keeps it by id until the cache is cleared.
    public View findCachedView(int i) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(i);
        if (view == null) {
            View view2 = getView();
            if (view2 == null) {
                return null;
            }
            view = view2.findViewById(i);
            this.viewCache.put(i, view);
        }
        return view;
    }

    /**
     * Throws unless onViewCreated has already bound the mobile input.
     */
    public final MobileInputView getMobileView() {
        MobileInputView mobileInputView = this.mobileView;
        if (mobileInputView != null) {
            return mobileInputView;
        }
        Intrinsics.throwUninitializedPropertyAccessException("mobileView");
        throw null;
    }

    @Override
    public int getTheme() {
        return R.style.NoMarginsDialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                // Sets a full-screen window size first, which onViewCreated later narrows to full
                // width and wrapped height.
                window.setLayout(-1, -1);
            }
        }
        return inflater.inflate(R.layout.dialog_notifiy_me, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        HashMap hashMap = this.viewCache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, savedInstanceState);
        View viewFindViewById = view.findViewById(R.id.et_email);
        Intrinsics.checkNotNullExpressionValue(viewFindViewById, "view.findViewById(R.id.et_email)");
        this.emailView = (AuthEmailInput) viewFindViewById;
        View viewFindViewById2 = view.findViewById(R.id.auth_mobile_input);
        Intrinsics.checkNotNullExpressionValue(viewFindViewById2, "view.findViewById(R.id.auth_mobile_input)");
        this.mobileView = (MobileInputView) viewFindViewById2;
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                // Full width with a height that wraps the content (MATCH_PARENT, WRAP_CONTENT)
                // replaces the earlier full-screen size.
                window.setLayout(-1, -2);
            }
        }
        final LinearLayout linearLayout = (LinearLayout) findCachedView(R.id.title_container);
        BackgroundFactory backgroundFactory = BackgroundFactory.INSTANCE;
        GradientDrawable titleBackground = BackgroundFactory.create(0, 0, 0.0f, ViewUtils.getPrimaryColor());
        // The first two corner radii are 8dp and the last two are zero, so only one edge of the
        // title bar is rounded against its primary-colour fill.
        titleBackground.setCornerRadii(ViewUtils.cornerRadii(ViewUtils.dpToPx(linearLayout, 8.0f), ViewUtils.dpToPx(linearLayout, 8.0f), 0.0f, 0.0f));
        linearLayout.setBackground(titleBackground);
        final ConstraintLayout constraintLayout = (ConstraintLayout) findCachedView(R.id.main_view);
        // The body gets an 8dp-rounded white background.
        constraintLayout.setBackground(BackgroundFactory.create(0, 0, ViewUtils.dpToPx(constraintLayout, 8.0f), ViewUtils.getColor(constraintLayout, R.color.white)));
        final ElmerioTextView elmerioTextView = (ElmerioTextView) findCachedView(R.id.btn_submit);
        elmerioTextView.setBackground(BackgroundFactory.create(0, 0, ViewUtils.dpToPx(elmerioTextView, 8.0f), ViewUtils.getPrimaryColor()));
        elmerioTextView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                AuthEmailInput authEmailInput = NotifyMeDialog.this.emailView;
                if (authEmailInput == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("emailView");
                    throw null;
                }
                // Each field passes when it is valid or not required; for example, with email not
                // required and mobile required, an invalid email still passes but an invalid
                // mobile number shows the message.
                if (authEmailInput.validEmail || !((Boolean) NotifyMeDialog.this.emailRequired.getValue()).booleanValue()) {
                    if (NotifyMeDialog.this.getMobileView().validMobile || !((Boolean) NotifyMeDialog.this.mobileRequired.getValue()).booleanValue()) {
                        Function4 submitListener = NotifyMeDialog.this.onSubmitListener;
                        // With no listener set, a valid submit returns without any feedback.
                        if (submitListener != null) {
                            String countryIso = NotifyMeDialog.this.getMobileView().getCountryIso$app_automation_appRelease();
                            String countryKey = NotifyMeDialog.this.getMobileView().getCountryKey$app_automation_appRelease();
                            String mobileNo = NotifyMeDialog.this.getMobileView().getMobileNo();
                            AuthEmailInput emailInput = NotifyMeDialog.this.emailView;
                            if (emailInput == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("emailView");
                                throw null;
                            }
                            submitListener.invoke(
                                    countryIso,
                                    countryKey,
                                    mobileNo,
                                    emailInput.getEtInput$app_automation_appRelease()
                                            .getText()
                                            .toString());
                            return;
                        }
                        return;
                    }
                }
                Context context = elmerioTextView.getContext();
                // The error message is shown only when the button still has a context.
                if (context != null) {
                    String string = NotifyMeDialog.this.getString(R.string.wrong_data_input);
                    Intrinsics.checkNotNullExpressionValue(string, "getString(R.string.wrong_data_input)");
                    ViewUtils.showMessage(context, string, MessageAlert.Type.DANGER);
                }
            }
        });
        AuthEmailInput authEmailInput = this.emailView;
        if (authEmailInput == null) {
            Intrinsics.throwUninitializedPropertyAccessException("emailView");
            throw null;
        }
        float radius = ViewUtils.dpToPx(authEmailInput, 8.0f);
        int fillColor = ViewUtils.getColor(authEmailInput, R.color.white);
        // The email input gets a 1dp light_border outline around a white fill with 8dp corners.
        authEmailInput.setBackground(BackgroundFactory.create(ViewUtils.dpToPx(authEmailInput, 1.0f), ViewUtils.getColor(authEmailInput, R.color.light_border), radius, fillColor));
        MobileInputView mobileInputView = this.mobileView;
        if (mobileInputView != null) {
            // The mobile input gets an 8dp-rounded fill in lighter_border, with zero for the first
            // two arguments, unlike the outlined email field.
            mobileInputView.setBackground(BackgroundFactory.create(0, 0, ViewUtils.dpToPx(mobileInputView, 8.0f), ViewUtils.getColor(mobileInputView, R.color.lighter_border)));
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("mobileView");
            throw null;
        }
    }
}
