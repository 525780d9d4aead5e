/*
 * Holds the sign-in AuthModel and a result callback, and sends a code request whose result is
 * observed for a lifecycle owner.
 */
package com.elmerio.controller.fragments.auth.signIn;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewModel;

import app.core.common.results.AnalyticsResult;
import app.core.repository.ResendRepository;
import app.main.ui.fragments.auth.signin.SignInResultObserver;

import com.elmerio.model.AuthModel;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class SignInViewModel extends ViewModel {
    public AuthModel authModel = new AuthModel();
    public Function1<? super AnalyticsResult<?>, Unit> resultCallback;

    /**
     * Replaces an argument with "" when its mask bit is set: 4 mobile, 8 countryKey, 16 email, 32
     * countryCode. For example, mask 20 blanks mobile and email and keeps the other two.
     */
    public static void observeAuth$default(SignInViewModel signInViewModel, LifecycleOwner lifecycleOwner, int requestType,
                                           String mobile, String countryKey, String email, String countryCode, int mask) {
        String mobileValue;
        String countryKeyValue;
        String emailValue;
        String countryCodeValue;
        if ((mask & 4) != 0) {
            mobileValue = "";
        } else {
            mobileValue = mobile;
        }
        if ((mask & 8) != 0) {
            countryKeyValue = "";
        } else {
            countryKeyValue = countryKey;
        }
        if ((mask & 16) != 0) {
            emailValue = "";
        } else {
            emailValue = email;
        }
        if ((mask & 32) != 0) {
            countryCodeValue = "";
        } else {
            countryCodeValue = countryCode;
        }
        // Passes the arguments to requestCode in the order email, mobile, countryCode, countryKey,
        // then a trailing "". Each call uses a new ResendRepository.
        new ResendRepository().requestCode(requestType, emailValue, mobileValue, countryCodeValue,
                countryKeyValue, "")
                .observe(lifecycleOwner, new SignInResultObserver<>(signInViewModel));
    }
}
