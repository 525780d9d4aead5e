/*
 * Shows a bottom sheet that edits either the user's phone number or email and sends it, or a
 * verification-code request, through ResendRepository. The mode is read once, lazily, from the
 * "is_phone" argument. onViewCreated uses it to pick titles and hide the unused input, and wires
 * two buttons to SendClickListener and the mobile input's submit to a local callback. Both paths
 * end in submitData$default, which adds the PIN view's text and observes the reply with
 * UserInformationObserver. resendRequested is shared by the buttons and that callback and decides
 * which mode a phone submit sends.
 */
package com.elmerio.controller.fragments.restaurant.profile;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chaos.view.PinView;
import com.elmerio.controller.fragments.BaseBottomSheetFragment;
import com.elmerio.model.enums.FragmentFunctionType;
import com.elmerio.view.authentication.commonViews.AuthEmailInput;
import com.elmerio.view.commonViews.MobileInputView;
import com.elmerio.widgets.ElmerioTextView;

import com.elmerio.appTool.FragmentCallback;
import app.core.features.screens.restaurant.profile.UserInformationObserver;
import app.core.repository.ResendRepository;
import app.core.utils.BackgroundFactory;
import com.elmerio.helpers.ViewUtils;

import java.util.HashMap;
import java.util.Objects;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class EditUserInformationSheetBottomFragment extends BaseBottomSheetFragment {
    public static final int DEFAULT_VALUE = 0;
    /**
     * Caches views by resource id; it is cleared in onDestroyView and clearViews so that views
     * from a destroyed hierarchy are not returned after recreation.
     */
    public HashMap _$_findViewCache;
    public Function0<Unit> onCompleted;
    /**
     * Set to true in onViewCreated when the code button exists. A send-information click sets it
     * to false and a send-code click sets it to true. The mobile submit callback then sends mode 8
     * when it is true and mode 1 when it is false.
     */
    public boolean resendRequested;
    /**
     * Because this is lazy, the argument is read on first use and that value is kept for the
     * fragment's life.
     */
    public final Lazy isPhone$delegate;

    public EditUserInformationSheetBottomFragment() {
        this.onCompleted = null;
        this.isPhone$delegate = LazyKt.lazy(new IsPhoneArgumentProvider(this));
    }

    public static final boolean isPhoneMode(EditUserInformationSheetBottomFragment editUserInformationSheetBottomFragment) {
        return ((Boolean) editUserInformationSheetBottomFragment.isPhone$delegate.getValue()).booleanValue();
    }

    /**
     * Each set bit in mask replaces an argument with "": 2 for mobile, 4 for countryKey, 8 for
     * email and 16 for countryCode. For example, mask 22 (2|4|16) keeps only the email, and mask 8
     * blanks only the email, which turns a null passed for it into "".
     */
    public static void submitData$default(EditUserInformationSheetBottomFragment editUserInformationSheetBottomFragment, int mode, String mobileArg, String countryKeyArg, String emailArg, String countryCodeArg, int mask) {
        String mobile = (mask & 2) != 0 ? "" : mobileArg;
        String countryKey = (mask & 4) != 0 ? "" : countryKeyArg;
        String email = (mask & 8) != 0 ? "" : emailArg;
        String countryCode = (mask & 16) != 0 ? "" : countryCodeArg;
        Objects.requireNonNull(editUserInformationSheetBottomFragment);
        Intrinsics.checkNotNullParameter(mobile, "mobile");
        Intrinsics.checkNotNullParameter(countryKey, "countryKey");
        Intrinsics.checkNotNullParameter(email, "email");
        Intrinsics.checkNotNullParameter(countryCode, "countryCode");
        ResendRepository resendRepository = new ResendRepository();
        // The PIN view must be present, since its text goes with every request; if it is missing,
        // the check below throws.
        PinView pinView = (PinView) editUserInformationSheetBottomFragment._$_findCachedViewById(com.elmerio.optique.R.id.pin_view);
        Intrinsics.checkNotNullExpressionValue(pinView, "pin_view");
        // Replies are tied to the view lifecycle, so they stop arriving once the sheet's view is
        // destroyed.
        resendRepository.requestCode(mode, email, mobile, countryCode, countryKey, String.valueOf(pinView.getText())).observe(editUserInformationSheetBottomFragment.getViewLifecycleOwner(), new UserInformationObserver<>(editUserInformationSheetBottomFragment));
    }

    /**
     * Looks the id up in the map, which is created on first use, and on a miss searches the
     * current view and caches the result. With no view yet it returns null and caches nothing. A
     * null found by findViewById is stored but still reads as a miss, so the view is searched for
     * again next time.
     */
    public View _$_findCachedViewById(int i) {
        if (this._$_findViewCache == null) {
            this._$_findViewCache = new HashMap();
        }
        View view = (View) this._$_findViewCache.get(Integer.valueOf(i));
        if (view == null) {
            View view2 = getView();
            if (view2 == null) {
                return null;
            }
            view = view2.findViewById(i);
            this._$_findViewCache.put(Integer.valueOf(i), view);
        }
        return view;
    }

    /**
     * Runs after onCreateView has inflated the layout, so the lookups find its views; it styles
     * the inputs and buttons, picks the texts and visible input for the mode, then attaches the
     * handlers.
     */
    @Override
    public void onViewCreated(View view, Bundle bundle) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, bundle);
        MobileInputView mobileInputView = (MobileInputView) _$_findCachedViewById(com.elmerio.optique.R.id.auth_mobile_input);
        if (mobileInputView != null) {
            BackgroundFactory backgroundFactory = BackgroundFactory.INSTANCE;
            mobileInputView.setBackground(BackgroundFactory.create(0, 0, ViewUtils.dpToPx(mobileInputView, 8.0f), ViewUtils.getColor(mobileInputView, com.elmerio.optique.R.color.lighter_border)));
        }
        // In phone mode the email input is hidden and the mobile input keeps its layout
        // visibility.
        if (((Boolean) this.isPhone$delegate.getValue()).booleanValue()) {
            TextView textView = (ElmerioTextView) _$_findCachedViewById(com.elmerio.optique.R.id.tv_edit_information);
            Intrinsics.checkNotNullExpressionValue(textView, "tv_edit_information");
            Context context = getContext();
            // When no context is attached, the text is set to null instead of failing.
            textView.setText(context != null ? context.getString(com.elmerio.optique.R.string.edit_phone_number) : null);
            TextView textView2 = (ElmerioTextView) _$_findCachedViewById(com.elmerio.optique.R.id.tv_message_title);
            if (textView2 != null) {
                Context context2 = getContext();
                textView2.setText(context2 != null ? context2.getString(com.elmerio.optique.R.string.mobile_enter) : null);
            }
            AuthEmailInput authEmailInput = (AuthEmailInput) _$_findCachedViewById(com.elmerio.optique.R.id.et_email);
            Intrinsics.checkNotNullExpressionValue(authEmailInput, "et_email");
            ViewUtils.setGone(authEmailInput, true);
        } else {
            TextView textView3 = (ElmerioTextView) _$_findCachedViewById(com.elmerio.optique.R.id.tv_edit_information);
            Intrinsics.checkNotNullExpressionValue(textView3, "tv_edit_information");
            Context context3 = getContext();
            textView3.setText(context3 != null ? context3.getString(com.elmerio.optique.R.string.edit_email) : null);
            TextView textView4 = (ElmerioTextView) _$_findCachedViewById(com.elmerio.optique.R.id.tv_message_title);
            if (textView4 != null) {
                Context context4 = getContext();
                textView4.setText(context4 != null ? context4.getString(com.elmerio.optique.R.string.email_enter) : null);
            }
            AuthEmailInput authEmailInput2 = (AuthEmailInput) _$_findCachedViewById(com.elmerio.optique.R.id.et_email);
            Intrinsics.checkNotNullExpressionValue(authEmailInput2, "et_email");
            ViewUtils.setGone(authEmailInput2, false);
            MobileInputView mobileInputView3 = (MobileInputView) _$_findCachedViewById(com.elmerio.optique.R.id.auth_mobile_input);
            Intrinsics.checkNotNullExpressionValue(mobileInputView3, "auth_mobile_input");
            ViewUtils.setGone(mobileInputView3, true);
        }
        TextView textView5 = (ElmerioTextView) _$_findCachedViewById(com.elmerio.optique.R.id.btn_send_information);
        if (textView5 != null) {
            BackgroundFactory backgroundFactory2 = BackgroundFactory.INSTANCE;
            textView5.setBackground(BackgroundFactory.create(0, 0, ViewUtils.dpToPx(textView5, 8.0f), ViewUtils.getPrimaryColor()));
            textView5.setOnClickListener(new SendClickListener(0, this));
        }
        AuthEmailInput authEmailInput3 = (AuthEmailInput) _$_findCachedViewById(com.elmerio.optique.R.id.et_email);
        if (authEmailInput3 != null) {
            BackgroundFactory backgroundFactory3 = BackgroundFactory.INSTANCE;
            authEmailInput3.setBackground(BackgroundFactory.create(0, 0, ViewUtils.dpToPx(authEmailInput3, 8.0f), ViewUtils.getColor(authEmailInput3, com.elmerio.optique.R.color.lighter_border)));
            ViewUtils.applyFont(authEmailInput3.getEtInput$app_automation_appRelease());
        }
        TextView textView6 = (ElmerioTextView) _$_findCachedViewById(com.elmerio.optique.R.id.btn_send_verification_code);
        if (textView6 != null) {
            // The flag starts true whenever the code button exists, so a phone submit made before
            // either button is clicked uses mode 8.
            this.resendRequested = true;
            BackgroundFactory backgroundFactory4 = BackgroundFactory.INSTANCE;
            textView6.setBackground(BackgroundFactory.create(0, 0, ViewUtils.dpToPx(textView6, 8.0f), ViewUtils.getPrimaryColor()));
            textView6.setOnClickListener(new SendClickListener(1, this));
        }
        // Receives country code, country key and mobile number from the mobile input
        final class SubmitCallback extends Lambda<Unit> implements Function3<String, String, String, Unit> {
            SubmitCallback() {
                super(3);
            }

            @Override
            public Unit invoke(String countryCode, String countryKey, String mobile) {
                // A call with any null value does nothing. An invalid number shows the
                // required-data toast through the fragment callback, if one is set, and nothing is
                // sent.
                if (countryCode != null && countryKey != null && mobile != null) {
                    if (((MobileInputView) _$_findCachedViewById(com.elmerio.optique.R.id.auth_mobile_input)).validMobile) {
                        EditUserInformationSheetBottomFragment fragment = EditUserInformationSheetBottomFragment.this;
                        // Mask 8 turns the null email into "", so only the phone fields are sent.
                        submitData$default(fragment, fragment.resendRequested ? 8 : 1, mobile, countryKey, null, countryCode, 8);
                    } else {
                        EditUserInformationSheetBottomFragment fragment = EditUserInformationSheetBottomFragment.this;
                        FragmentCallback analyticsEvent = fragment.callback;
                        if (analyticsEvent != null) {
                            analyticsEvent.onFragmentFunction(FragmentFunctionType.ShowElmerioFailedToast, fragment.getString(com.elmerio.optique.R.string.please_enter_required_data));
                        }
                    }
                }
                return Unit.INSTANCE;
            }
        }
        ((MobileInputView) _$_findCachedViewById(com.elmerio.optique.R.id.auth_mobile_input)).setArgOnClickSubmit$app_automation_appRelease(new SubmitCallback());
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        Intrinsics.checkNotNullParameter(layoutInflater, "inflater");
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        return layoutInflater.inflate(com.elmerio.optique.R.layout.fragment_edit_user_information_sheet_bottom, viewGroup, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        HashMap hashMap = this._$_findViewCache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    /**
     * Works like the no-argument constructor but also stores the completion callback, which the
     * other form leaves null.
     */
    public EditUserInformationSheetBottomFragment(Function0<Unit> onCompleted) {
        this.onCompleted = onCompleted;
        this.isPhone$delegate = LazyKt.lazy(new IsPhoneArgumentProvider(this));
    }

    /**
     * Empties the view cache and leaves the views themselves untouched.
     */
    @Override
    public void clearViews() {
        HashMap hashMap = this._$_findViewCache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }
}
