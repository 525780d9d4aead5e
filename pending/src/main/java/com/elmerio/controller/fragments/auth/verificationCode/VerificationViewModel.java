package com.elmerio.controller.fragments.auth.verificationCode;

import android.view.View;

import com.elmerio.model.AuthModel;
import com.elmerio.model.enums.ResendCodeType;

import app.core.api.ResendRepository;
import app.core.controller.fragments.auth.verification.ResendObserver;
import app.core.util.model.AnalyticsResult;

import java.util.Objects;

import k0.r.j0_2;

public final class VerificationViewModel extends j0_2 {
    public AuthModel authModel = new AuthModel(null, null, null, null, null, null, 63, null);
    public q0.s.a.l<? super AnalyticsResult<?>, q0.m> resultCallback;
    public View rootView;

    /**
     * Each set bit in the mask replaces the matching argument with its default: 4 gives resend
     * type sms, 8 gives code "", 16 gives mobile "", 32 gives country key "", 64 gives email "",
     * and 128 gives country code "".
     */
    public static void sendVerificationCode$default(VerificationViewModel viewModel, k0.r.s lifecycleOwner, int requestType, ResendCodeType resendType, String code, String mobile, String countryKey, String email, String countryCode, int mask) {
        if ((mask & 4) != 0) {
            resendType = ResendCodeType.sms;
        }
        ResendCodeType resendTypeValue = resendType;
        String codeValue = (mask & 8) != 0 ? "" : code;
        String mobileValue = (mask & 16) != 0 ? "" : mobile;
        String countryKeyValue = (mask & 32) != 0 ? "" : countryKey;
        String emailValue = (mask & 64) != 0 ? "" : email;
        String countryCodeValue = (mask & 128) != 0 ? "" : countryCode;
        // Runs after the defaults are applied, so any argument still null here fails the non-null
        // checks.
        Objects.requireNonNull(viewModel);
        q0.s.b.e.e(lifecycleOwner, "lifecycleOwner");
        q0.s.b.e.e(resendTypeValue, "resendType");
        q0.s.b.e.e(codeValue, "code");
        q0.s.b.e.e(mobileValue, "mobile");
        q0.s.b.e.e(countryKeyValue, "countryKey");
        q0.s.b.e.e(emailValue, "email");
        q0.s.b.e.e(countryCodeValue, "countryCode");
        // The result is observed on the caller's lifecycle, so updates stop once that owner is
        // destroyed.
        ResendRepository.requestCode(new ResendRepository(), requestType, emailValue, mobileValue, countryCodeValue, countryKeyValue, codeValue, null, null, null, resendTypeValue, 448).observe(lifecycleOwner, new ResendObserver<>(viewModel));
    }
}
