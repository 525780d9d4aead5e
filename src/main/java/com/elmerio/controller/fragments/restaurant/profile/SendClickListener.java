/*
 * Handles both buttons of the edit sheet: type chooses the action and owner is the fragment. Each
 * type first sets resendRequested, false for type 0 and true for type 1. In phone mode it then
 * only asks the mobile input for its data; in email mode it submits the typed email directly. Any
 * other type throws a NullPointerException.
 */
package com.elmerio.controller.fragments.restaurant.profile;

import android.view.View;

import com.elmerio.model.enums.FragmentFunctionType;
import com.elmerio.optique.R;
import com.elmerio.view.authentication.commonViews.AuthEmailInput;
import com.elmerio.view.commonViews.MobileInputView;

import com.elmerio.appTool.FragmentCallback;

public final class SendClickListener implements View.OnClickListener {
    // 0: send information, 1: send verification code
    public final int type;
    /**
     * Held as Object and cast to EditUserInformationSheetBottomFragment on each use, so any other
     * owner fails with a ClassCastException when clicked.
     */
    public final Object owner;

    @Override
    public final void onClick(View view) {
        int i = this.type;
        if (i == 0) {
            EditUserInformationSheetBottomFragment editUserInformationSheetBottomFragment = (EditUserInformationSheetBottomFragment) this.owner;
            // Set before the mobile input is asked for data, so a phone submit that follows reads
            // this button's value.
            editUserInformationSheetBottomFragment.resendRequested = false;
            if (((Boolean) editUserInformationSheetBottomFragment.isPhone$delegate.getValue()).booleanValue()) {
                MobileInputView mobileInputView = (MobileInputView) ((EditUserInformationSheetBottomFragment) this.owner)._$_findCachedViewById(R.id.auth_mobile_input);
                if (mobileInputView != null) {
                    mobileInputView.getData$app_automation_appRelease();
                    return;
                }
                return;
            } else if (((AuthEmailInput) ((EditUserInformationSheetBottomFragment) this.owner)._$_findCachedViewById(R.id.et_email)).validEmail) {
                EditUserInformationSheetBottomFragment.submitData$default((EditUserInformationSheetBottomFragment) this.owner, 2, null, null, ((AuthEmailInput) ((EditUserInformationSheetBottomFragment) this.owner)._$_findCachedViewById(R.id.et_email)).getEtInput$app_automation_appRelease().getText().toString(), null, 22);
                return;
            } else {
                FragmentCallback analyticsEvent = ((EditUserInformationSheetBottomFragment) this.owner).callback;
                if (analyticsEvent != null) {
                    analyticsEvent.onFragmentFunction(FragmentFunctionType.ShowElmerioFailedToast, ((EditUserInformationSheetBottomFragment) this.owner).getString(R.string.please_enter_required_data));
                    return;
                }
                return;
            }
        } else if (i == 1) {
            EditUserInformationSheetBottomFragment editUserInformationSheetBottomFragment2 = (EditUserInformationSheetBottomFragment) this.owner;
            editUserInformationSheetBottomFragment2.resendRequested = true;
            if (((Boolean) editUserInformationSheetBottomFragment2.isPhone$delegate.getValue()).booleanValue()) {
                MobileInputView mobileInputView2 = (MobileInputView) ((EditUserInformationSheetBottomFragment) this.owner)._$_findCachedViewById(R.id.auth_mobile_input);
                if (mobileInputView2 != null) {
                    mobileInputView2.getData$app_automation_appRelease();
                    return;
                }
                return;
            }
            // Unlike type 0, this sends the email with mode 9 without checking validEmail; the
            // same mask 22 blanks the phone fields.
            EditUserInformationSheetBottomFragment.submitData$default((EditUserInformationSheetBottomFragment) this.owner, 9, null, null, ((AuthEmailInput) ((EditUserInformationSheetBottomFragment) this.owner)._$_findCachedViewById(R.id.et_email)).getEtInput$app_automation_appRelease().getText().toString(), null, 22);
        } else {
            throw null;
        }
    }

    public SendClickListener(int type, Object owner) {
        this.type = type;
        this.owner = owner;
    }
}
