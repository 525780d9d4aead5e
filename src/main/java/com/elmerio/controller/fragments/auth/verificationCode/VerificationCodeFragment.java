/*
 * Runs the screen where the user types a verification code sent to an email address or mobile
 * number, and can ask for it again after a countdown. The fragment reads its arguments lazily and
 * copies the AuthModel into the fragment-scoped VerificationViewModel in onCreate. onViewCreated
 * then lays out the screen from the model's auth type, starts a 30-second resend countdown, and
 * hooks up the submit, resend and pin listeners. The view model also keeps the inflated root view,
 * so one view can serve several view lifecycles. submitCode turns the entered code into a request
 * through the view model, while onStart, onStop and onDestroy resume, park and cancel the
 * countdown.
 */
package com.elmerio.controller.fragments.auth.verificationCode;

import android.content.Context;
import android.text.TextWatcher;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import com.chaos.view.PinView;
import com.elmerio.controller.fragments.BaseFragment;
import com.elmerio.controller.fragments.auth.verificationCode.views.ResendBtn;
import com.elmerio.controller.fragments.auth.verificationCode.views.ResendContainer;
import com.elmerio.helpers.ViewUtils;
import com.elmerio.model.AuthModel;
import com.elmerio.optique.R;
import com.elmerio.widgets.ElmerioButtonView;

import app.core.controller.fragments.auth.verification.PinTextWatcher;
import app.core.controller.fragments.auth.verification.ResendClickListener;
import app.core.controller.fragments.auth.verification.SmsResendClickListener;
import app.core.controller.fragments.auth.verification.SubmitClickListener;
import app.core.controller.fragments.auth.verification.VerificationEventListener;
import app.core.controller.fragments.auth.verification.VoiceResendClickListener;
import app.core.util.CountDownTimer;
import app.core.utils.BackgroundFactory;

import java.io.Serializable;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Objects;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class VerificationCodeFragment extends BaseFragment {
    /**
     * Null until startResendCountdown runs, and null again after onDestroy; every lifecycle method
     * checks for null before using it.
     */
    public CountDownTimer countDownTimer;
    /**
     * Maps view ids to views found under the current root; clearViews and onDestroyView empty it,
     * so the next view lifecycle looks its views up again.
     */
    public HashMap viewCache;
    /**
     * ViewModelProvider(this) scopes the model to this fragment, so it survives configuration
     * changes and every getViewModel call returns the same instance.
     */
    public final Lazy viewModel = LazyKt.lazy(new ViewModelInitializer());
    public final Lazy authModelArg = LazyKt.lazy(new AuthModelInitializer());
    public final Lazy isUpdateArg = LazyKt.lazy(new IsUpdateInitializer());
    public static final int INITIAL_INDEX = 0;

    private final class ViewModelInitializer extends Lambda<VerificationViewModel> implements Function0<VerificationViewModel> {
        ViewModelInitializer() {
            super(0);
        }

        @Override
        public VerificationViewModel invoke() {
            return new ViewModelProvider(VerificationCodeFragment.this).get(VerificationViewModel.class);
        }
    }

    private final class AuthModelInitializer extends Lambda<AuthModel> implements Function0<AuthModel> {
        AuthModelInitializer() {
            super(0);
        }

        @Override
        public AuthModel invoke() {
            Bundle arguments = VerificationCodeFragment.this.getArguments();
            Serializable serializable = null;
            Serializable argument;
            if (arguments != null) {
                argument = arguments.getSerializable("auth_model");
            } else {
                argument = null;
            }
            // Yields null when there are no arguments or the stored value is not an AuthModel;
            // onCreate then leaves the view model's own AuthModel in place.
            return (AuthModel) (argument instanceof AuthModel ? argument : serializable);
        }
    }

    private final class IsUpdateInitializer extends Lambda<Boolean> implements Function0<Boolean> {
        IsUpdateInitializer() {
            super(0);
        }

        @Override
        public Boolean invoke() {
            Bundle arguments = VerificationCodeFragment.this.getArguments();
            // Null when there is no arguments bundle. With a bundle, a missing key reads as false,
            // the Bundle.getBoolean default. submitCode throws on the null case.
            return arguments != null ? Boolean.valueOf(arguments.getBoolean("is_update")) : null;
        }
    }

    @Override
    public void clearViews() {
        HashMap hashMap = this.viewCache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    /**
     * Looks up a view by id under getView() and remembers the result. It returns null before a
     * view exists. A failed lookup is stored as null, but since get also returns null for it, the
     * next call searches again.
     */
    public View findCachedView(int i) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        HashMap hashMap = this.viewCache;
        View view = (View) hashMap.get(Integer.valueOf(i));
        if (view == null) {
            View view2 = getView();
            if (view2 == null) {
                return null;
            }
            view = view2.findViewById(i);
            hashMap.put(Integer.valueOf(i), view);
        }
        return view;
    }

    public final AuthModel getAuthModel() {
        return (AuthModel) this.authModelArg.getValue();
    }

    public final VerificationViewModel getViewModel() {
        return (VerificationViewModel) this.viewModel.getValue();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Only an AuthModel found in the arguments replaces the view model's default model.
        if (getAuthModel() != null) {
            VerificationViewModel viewModel = getViewModel();
            AuthModel authModel = getAuthModel();
            Objects.requireNonNull(viewModel);
            viewModel.authModel = authModel;
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        Intrinsics.checkNotNullParameter(layoutInflater, "inflater");
        // Inflates once per view model; later calls, such as a return from the back stack, hand
        // back the same view with the state already set on it.
        if (getViewModel().rootView == null) {
            getViewModel().rootView = layoutInflater.inflate(R.layout.fragment_verification_code, viewGroup, false);
        }
        return getViewModel().rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the countdown and drops the reference before the kept root view is released.
        CountDownTimer countDownTimer = this.countDownTimer;
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        this.countDownTimer = null;
        // The kept view holds this activity's context: a new activity (a rotation) inflates and
        // sets up its own.
        getViewModel().rootView = null;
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
    public void onStart() {
        super.onStart();
        // Resumes the countdown parked in onStop; before the first onViewCreated the field is null
        // and nothing happens.
        CountDownTimer countDownTimer = this.countDownTimer;
        if (countDownTimer != null) {
            countDownTimer.resume();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        CountDownTimer countDownTimer = this.countDownTimer;
        // A paused timer is skipped, so its stored remaining time is not overwritten. Otherwise
        // the time left goes into millisRemaining before cancel, the same field
        // startResendCountdown fills before resume.
        if (countDownTimer != null && !countDownTimer.isPaused()) {
            countDownTimer.millisRemaining = countDownTimer.timeLeft();
            countDownTimer.cancel();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        String string;
        String string2;
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, bundle);
        // Replaced on every view creation, so results go to a listener built on the current
        // fragment and not on one from a destroyed instance.
        getViewModel().resultCallback = new VerificationEventListener(this);
        TextView textView = (TextView) findCachedView(R.id.tv_message_title);
        if (textView != null) {
            ViewUtils.applyFont(textView, 1);
        }
        // Ordinal 0 calls setGone(false) on the email resend button and setGone(true) on the
        // resend container, then puts the email in the title. Ordinal 1 does the reverse and puts
        // the mobile number in the title. Any other ordinal leaves visibility and title as they
        // were.
        int ordinal = getViewModel().authModel.getAuthType().ordinal();
        if (ordinal == 0) {
            ResendBtn resendBtn = (ResendBtn) findCachedView(R.id.tv_email_resend);
            if (resendBtn != null) {
                ViewUtils.setGone(resendBtn, false);
            }
            ResendContainer resendContainer = (ResendContainer) findCachedView(R.id.resend_container);
            if (resendContainer != null) {
                ViewUtils.setGone(resendContainer, true);
            }
            TextView textView2 = (TextView) findCachedView(R.id.tv_message_title);
            if (textView2 != null) {
                Object[] objArr = new Object[2];
                Context context = getContext();
                if (context == null) {
                    string2 = null;
                } else {
                    string2 = context.getString(R.string.email_enter);
                }
                objArr[0] = string2;
                objArr[1] = getViewModel().authModel.getEmail();
                // The title holds the prompt and the address on two lines; with no context the
                // prompt argument is null, and String.format prints it as null.
                String format = String.format("%s\n%s", Arrays.copyOf(objArr, 2));
                textView2.setText(format);
            }
        } else if (ordinal == 1) {
            ResendContainer resendContainer2 = (ResendContainer) findCachedView(R.id.resend_container);
            if (resendContainer2 != null) {
                ViewUtils.setGone(resendContainer2, false);
            }
            ResendBtn resendBtn2 = (ResendBtn) findCachedView(R.id.tv_email_resend);
            if (resendBtn2 != null) {
                ViewUtils.setGone(resendBtn2, true);
            }
            TextView textView3 = (TextView) findCachedView(R.id.tv_message_title);
            if (textView3 != null) {
                Object[] objArr2 = new Object[2];
                Context context2 = getContext();
                if (context2 == null) {
                    string = null;
                } else {
                    string = context2.getString(R.string.mobile_enter);
                }
                objArr2[0] = string;
                objArr2[1] = getViewModel().authModel.getMobile();
                String format2 = String.format("%s\n%s", Arrays.copyOf(objArr2, 2));
                textView3.setText(format2);
            }
        }
        TextView textView4 = (TextView) findCachedView(R.id.tv_counter);
        if (textView4 != null) {
            ViewUtils.applyFont(textView4, 0);
        }
        ResendBtn resendBtn3 = (ResendBtn) findCachedView(R.id.tv_email_resend);
        if (resendBtn3 != null) {
            resendBtn3.setContent(R.string.re_send, 60759);
        }
        ElmerioButtonView elmerioButtonView = (ElmerioButtonView) findCachedView(R.id.tv_btn_submit);
        if (elmerioButtonView != null) {
            BackgroundFactory backgroundFactory = BackgroundFactory.INSTANCE;
            int buttonColor = ViewUtils.getButtonColor();
            ElmerioButtonView submitButton = (ElmerioButtonView) findCachedView(R.id.tv_btn_submit);
            // Rounded 8dp corners filled with the color from ViewUtils.getButtonColor.
            elmerioButtonView.setBackground(BackgroundFactory.create(0, 0, ViewUtils.dpToPxFloat(submitButton, 8.0f), buttonColor));
        }
        // Starts a fresh countdown on every view creation, which also disables the resend controls
        // until it finishes.
        startResendCountdown();
        ElmerioButtonView elmerioButtonView2 = (ElmerioButtonView) findCachedView(R.id.tv_btn_submit);
        if (elmerioButtonView2 != null) {
            // Each listener is a new object bound to this fragment; setOnClickListener replaces
            // the one from an earlier view creation, unlike the pin watcher below.
            elmerioButtonView2.setOnClickListener(new SubmitClickListener(this));
        }
        ResendBtn resendBtn4 = (ResendBtn) findCachedView(R.id.tv_email_resend);
        if (resendBtn4 != null) {
            resendBtn4.setOnClickListener(new ResendClickListener(this));
        }
        ResendContainer resendContainer3 = (ResendContainer) findCachedView(R.id.resend_container);
        if (resendContainer3 != null) {
            // The voice and SMS resend rows come from the container; either may be null, and a
            // null row gets no listener.
            LinearLayout linearLayout = resendContainer3.getTvVoiceResend$app_automation_appRelease();
            if (linearLayout != null) {
                linearLayout.setOnClickListener(new VoiceResendClickListener(this));
            }
        }
        ResendContainer resendContainer4 = (ResendContainer) findCachedView(R.id.resend_container);
        if (resendContainer4 != null) {
            LinearLayout linearLayout2 = resendContainer4.getTvSMSResend$app_automation_appRelease();
            if (linearLayout2 != null) {
                linearLayout2.setOnClickListener(new SmsResendClickListener(this));
            }
        }
        ((PinView) findCachedView(R.id.pin_view)).requestFocus();
        ((PinView) findCachedView(R.id.pin_view)).setAnimationEnable(true);
        PinView pinView = (PinView) findCachedView(R.id.pin_view);
        // The view outlives this call (the view model keeps it): the watcher of an earlier call
        // goes, so a full code is sent once.
        Object previousWatcher = pinView.getTag(R.id.pin_view);
        if (previousWatcher instanceof TextWatcher) {
            pinView.removeTextChangedListener((TextWatcher) previousWatcher);
        }
        // The watcher is stored in the view's tag under the pin_view id, so the next onViewCreated
        // can find it and remove it.
        PinTextWatcher pinWatcher = new PinTextWatcher(this);
        pinView.setTag(R.id.pin_view, pinWatcher);
        pinView.addTextChangedListener(pinWatcher);
    }

    /**
     * Ignores an empty code. Otherwise it saves the code on the AuthModel and builds a request
     * from the auth type: mobile (ordinal 1) sends the code, mobile number and both country
     * fields, and email (ordinal 0) sends the code and email. Other ordinals send nothing.
     */
    public static final void submitCode(VerificationCodeFragment fragment, String code) {
        Objects.requireNonNull(fragment);
        if (code.length() > 0) {
            fragment.getViewModel().authModel.setCode(code);
            int ordinal = fragment.getViewModel().authModel.getAuthType().ordinal();
            int requestType;
            VerificationViewModel viewModel;
            String countryKey;
            String countryCode;
            String mobile;
            int mask;
            String email;
            if (ordinal != 0) {
                if (ordinal != 1) {
                    return;
                }
                Boolean isUpdate = (Boolean) fragment.isUpdateArg.getValue();
                // Throws when the fragment has no arguments, because isUpdateArg is null then.
                Intrinsics.checkNotNull(isUpdate);
                // The update flow uses request type 8 and the first-time flow uses 3; the email
                // branch below uses 9 and 4.
                requestType = isUpdate.booleanValue() ? 8 : 3;
                viewModel = fragment.getViewModel();
                countryCode = fragment.getViewModel().authModel.getCountryCode();
                countryKey = fragment.getViewModel().authModel.getCountryKey();
                mobile = fragment.getViewModel().authModel.getMobile();
                // Bits mark the arguments left at their defaults
                mask = 68;
                // Mask 68 = 64 + 4: email becomes "" and the resend type, passed as null, becomes
                // sms; the code, mobile number and country fields pass through.
                email = null;
            } else {
                Boolean isUpdate = (Boolean) fragment.isUpdateArg.getValue();
                Intrinsics.checkNotNull(isUpdate);
                requestType = isUpdate.booleanValue() ? 9 : 4;
                viewModel = fragment.getViewModel();
                email = fragment.getViewModel().authModel.getEmail();
                countryKey = null;
                countryCode = null;
                // Mask 180 = 128 + 32 + 16 + 4: country code, country key and mobile become "" and
                // the resend type becomes sms; only the code and email pass through.
                mask = 180;
                mobile = null;
            }
            // The null resend type relies on bit 4, which both masks set; without that bit the
            // null check in sendVerificationCode$default would throw.
            VerificationViewModel.sendVerificationCode$default(viewModel, fragment, requestType, null, code, mobile, countryKey, email, countryCode, mask);
        }
    }

    /**
     * Disables and greys the resend controls, then starts a 30000 ms countdown that ticks every
     * 1000 ms and writes the seconds left into tv_counter. When it finishes, it shows 00,
     * re-enables the controls and colors the resend button with the primary color.
     */
    public final void startResendCountdown() {
        String separator;
        ResendContainer resendContainer = (ResendContainer) findCachedView(R.id.resend_container);
        if (resendContainer != null) {
            resendContainer.setResendEnabled(false);
        }
        ResendBtn resendBtn = (ResendBtn) findCachedView(R.id.tv_email_resend);
        if (resendBtn != null) {
            resendBtn.applyColors(-1, ViewUtils.getColor(resendBtn, R.color.lighter_border3), ViewUtils.getColor(resendBtn, R.color.lighter_border3));
        }
        ResendBtn resendBtn2 = (ResendBtn) findCachedView(R.id.tv_email_resend);
        if (resendBtn2 != null) {
            resendBtn2.setEnabled(false);
        }
        Context context = getContext();
        if (context == null) {
            separator = null;
        } else {
            separator = context.getString(R.string.resend_separate);
        }
        CountDownTimer countDownTimer = new CountDownTimer(30000L, 1000L, true) {
            @Override
            public void onFinish() {
                TextView textView = (TextView) findCachedView(R.id.tv_counter);
                if (textView != null) {
                    String format = String.format("%s %s", Arrays.copyOf(new Object[]{separator, "00"}, 2));
                    textView.setText(format);
                }
                ResendContainer resendContainer2 = (ResendContainer) VerificationCodeFragment.this.findCachedView(R.id.resend_container);
                if (resendContainer2 != null) {
                    resendContainer2.setResendEnabled(true);
                }
                int themeColor = ViewUtils.getPrimaryColor();
                ResendBtn resendBtn3 = (ResendBtn) VerificationCodeFragment.this.findCachedView(R.id.tv_email_resend);
                if (resendBtn3 != null) {
                    resendBtn3.applyColors(-1, themeColor, themeColor);
                }
                ResendBtn resendBtn4 = (ResendBtn) VerificationCodeFragment.this.findCachedView(R.id.tv_email_resend);
                if (resendBtn4 != null) {
                    resendBtn4.setEnabled(true);
                }
            }

            @Override
            public void onTick(long millisUntilFinished) {
                String secondsText;
                // Integer division floors the value: 29500 ms shows 29, and 9400 ms gives 9,
                // padded to 09 so the counter keeps two digits.
                long seconds = millisUntilFinished / 1000;
                if (seconds > 9) {
                    secondsText = String.valueOf(seconds);
                } else {
                    secondsText = "0" + seconds;
                }
                TextView textView = (TextView) VerificationCodeFragment.this.findCachedView(R.id.tv_counter);
                if (textView != null) {
                    String format = String.format("%s %s", Arrays.copyOf(new Object[]{separator, secondsText}, 2));
                    textView.setText(format);
                }
            }
        };
        // Primes the timer. A non-positive duration finishes at once; otherwise millisRemaining
        // starts at the full 30000 ms. runAtStart then decides whether the timer resumes right
        // away.
        synchronized (countDownTimer) {
            long duration = countDownTimer.millisInFuture;
            if (duration <= 0) {
                countDownTimer.onFinish();
            } else {
                countDownTimer.millisRemaining = duration;
            }
            if (countDownTimer.runAtStart) {
                countDownTimer.resume();
            }
        }
        // onStop, onStart and onDestroy act on the timer stored here.
        this.countDownTimer = countDownTimer;
    }

    /**
     * Builds the arguments bundle; the auth_model and is_update keys are the ones the lazy
     * initializers read.
     */
    public static final Bundle newInstance(String title, AuthModel authModel, boolean z) {
        Intrinsics.checkNotNullParameter(title, "title");
        Intrinsics.checkNotNullParameter(authModel, "authModel");
        Bundle bundle = new Bundle();
        bundle.putString("the_title", title);
        bundle.putSerializable("auth_model", authModel);
        bundle.putBoolean("is_update", z);
        return bundle;
    }
}
