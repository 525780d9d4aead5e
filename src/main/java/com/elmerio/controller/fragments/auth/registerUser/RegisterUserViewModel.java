/*
 * Holds state that outlives the registration fragment's view: the inflated root view and the
 * result callback. register sends the form values through a new ResendRepository and observes the
 * result with the given lifecycle owner. Each emitted result goes to resultCallback.
 */
package com.elmerio.controller.fragments.auth.registerUser;

import android.view.View;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;

import com.elmerio.model.enums.VerifiedMethod;

import app.core.common.results.AnalyticsResult;
import app.core.repository.ResendRepository;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class RegisterUserViewModel extends ViewModel {
    public Function1<? super AnalyticsResult<?>, Unit> resultCallback;
    public View rootView;

    public final void register(LifecycleOwner lifecycleOwner, String mobile, String countryCode, String countryKey, String verificationCode, VerifiedMethod verifiedBy, String email, String firstName, String lastName) {
        new ResendRepository().requestCode(7, email, mobile, countryCode, countryKey, verificationCode, verifiedBy, firstName, lastName).observe(lifecycleOwner, new Observer() {
            @Override
            public void onChanged(Object o) {
                AnalyticsResult theResponse = (AnalyticsResult) o;
                // Read when a result arrives, not when register is called, so a callback replaced
                // in between still gets the result. If no callback is set, the result is dropped.
                Function1 callback = RegisterUserViewModel.this.resultCallback;
                if (callback != null) {
                    callback.invoke(theResponse);
                }
            }
        });
    }
}
