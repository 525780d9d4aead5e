/*
 * Runs when the mobile input submits three strings, and only acts when all three are non-null. If
 * the dialog's mobile input reports validMobile, it asks ResendRepository for a code, passing a
 * request type taken from the dialog's isLoginFlow, the submitted strings and the current pin
 * text. It then observes the result with an UpdateMobileObserver bound to the dialog's view
 * lifecycle. Otherwise it shows a danger message, provided the input view has a context.
 */
package com.elmerio.controller.activities.mainActivity;

import android.content.Context;

import com.chaos.view.PinView;
import com.elmerio.optique.R;
import com.elmerio.view.commonViews.MobileInputView;

import com.elmerio.MessageAlert;
import com.elmerio.helpers.ViewUtils;

import app.core.repository.ResendRepository;
import core.app.ui.base.main.UpdateMobileObserver;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Lambda;

/**
 * Called when the mobile number is submitted: requests a code when the
 * input is valid, otherwise shows an error.
 */
public final class SubmitHandler extends Lambda<Unit> implements Function3<String, String, String, Unit> {
    public final MobileInputView view;
    public final UpdateMobileDialog dialog;

    public SubmitHandler(MobileInputView mobileInputView, UpdateMobileDialog updateMobileDialog) {
        super(3);
        this.view = mobileInputView;
        this.dialog = updateMobileDialog;
    }

    @Override
    public Unit invoke(String str, String str2, String str3) {
        // If any argument is null, nothing happens and Unit is still returned.
        if (str != null && str2 != null && str3 != null) {
            // Validity is read from the dialog's cached input view, not from the view field.
            if (((MobileInputView) this.dialog.findCachedView(R.id.auth_mobile_input)).validMobile) {
                UpdateMobileDialog updateMobileDialog = this.dialog;
                // A login flow sends type 1 and any other flow sends 8. The same value goes to the
                // observer.
                int i = !updateMobileDialog.isLoginFlow ? 8 : 1;
                ResendRepository repository = new ResendRepository();
                PinView pinView = (PinView) updateMobileDialog.findCachedView(R.id.pin_view);
                // The third callback string is passed before the first and second. String.valueOf
                // turns a null pin text into "null".
                repository.requestCode(i, "", str3, str, str2, String.valueOf(pinView.getText()))
                        .observe(updateMobileDialog.getViewLifecycleOwner(), new UpdateMobileObserver<>(updateMobileDialog, i));
            } else {
                Context context = this.view.getContext();
                if (context != null) {
                    String string = this.dialog.getString(R.string.please_enter_required_data);
                    ViewUtils.showMessage(context, string, MessageAlert.Type.DANGER);
                }
            }
        }
        return Unit.INSTANCE;
    }
}
