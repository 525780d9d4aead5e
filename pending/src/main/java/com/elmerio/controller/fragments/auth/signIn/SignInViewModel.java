package com.elmerio.controller.fragments.auth.signIn;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewModel;

import app.main.callbacks.results.AnalyticsResult;
import app.main.repository.ResendRepository;
import app.main.ui.fragments.auth.signin.SignInResultObserver;

import com.elmerio.model.AuthModel;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class SignInViewModel extends ViewModel {
    public AuthModel authModel = new AuthModel(null, null, null, null, null, null, 63, null);
    public Function1<? super AnalyticsResult<?>, Unit> resultCallback;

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
        ResendRepository.authenticate(new ResendRepository(), requestType, emailValue, mobileValue, countryCodeValue,
                countryKeyValue, "", null, null, null, null, 960)
                .observe(lifecycleOwner, new SignInResultObserver<>(signInViewModel));
    }
}
