/*
 * Holds the state the verification fragment shares across its instances: the AuthModel it edits,
 * the result callback it installs in onViewCreated, and the inflated root view it reuses.
 * sendVerificationCode$default fills in defaults chosen by a bit mask and starts a code request
 * whose result is observed for the given lifecycle owner.
 */
package com.elmerio.controller.fragments.auth.verificationCode;

import android.view.View;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewModel;

import com.elmerio.model.AuthModel;
import com.elmerio.model.enums.ResendCodeType;

import app.core.common.results.AnalyticsResult;
import app.core.controller.fragments.auth.verification.ResendObserver;
import app.core.repository.ResendRepository;

import java.util.Objects;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class VerificationViewModel extends ViewModel {
    /**
     * A default model, used until the fragment's onCreate replaces it with the one from its
     * arguments.
     */
    public AuthModel authModel = new AuthModel();
    public Function1<? super AnalyticsResult<?>, Unit> resultCallback;
    public View rootView;

    public static void sendVerificationCode$default(VerificationViewModel viewModel, LifecycleOwner lifecycleOwner, int requestType, ResendCodeType resendType, String code, String mobile, String countryKey, String email, String countryCode, int mask) {
        // Each set bit swaps an argument for its default: 4 sets the resend type to sms, and 8,
        // 16, 32, 64 and 128 set code, mobile, country key, email and country code to "". Mask 68
        // therefore keeps the code, mobile number and both country fields.
        if ((mask & 4) != 0) {
            resendType = ResendCodeType.sms;
        }
        ResendCodeType resendTypeValue = resendType;
        String codeValue = (mask & 8) != 0 ? "" : code;
        String mobileValue = (mask & 16) != 0 ? "" : mobile;
        String countryKeyValue = (mask & 32) != 0 ? "" : countryKey;
        String emailValue = (mask & 64) != 0 ? "" : email;
        String countryCodeValue = (mask & 128) != 0 ? "" : countryCode;
        Objects.requireNonNull(viewModel);
        // Any argument that is null without its mask bit set fails these checks.
        Intrinsics.checkNotNullParameter(lifecycleOwner, "lifecycleOwner");
        Intrinsics.checkNotNullParameter(resendTypeValue, "resendType");
        Intrinsics.checkNotNullParameter(codeValue, "code");
        Intrinsics.checkNotNullParameter(mobileValue, "mobile");
        Intrinsics.checkNotNullParameter(countryKeyValue, "countryKey");
        Intrinsics.checkNotNullParameter(emailValue, "email");
        Intrinsics.checkNotNullParameter(countryCodeValue, "countryCode");
        // A new repository serves each call, and the result is observed for lifecycleOwner through
        // a ResendObserver built on this view model.
        new ResendRepository().requestCode(requestType, emailValue, mobileValue, countryCodeValue, countryKeyValue, codeValue, null, "", "", resendTypeValue).observe(lifecycleOwner, new ResendObserver<>(viewModel));
    }
}
