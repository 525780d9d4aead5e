/*
 * Builds the sign-in screen and sends the user to email, mobile or social sign-in. onViewCreated
 * styles the views and uses two settings to choose between the mobile and email tab. It also
 * attaches handlers for registration, tab switching, mobile submit, the next button and the view
 * model's result callback. Social buttons appear only for providers named in the app settings, and
 * choosing one opens LoginBySocialFragment with the page URL in "url_page". showEmailLogin and
 * showMobileLogin keep the auth type, visible input and tab selection in step, and clear the input
 * being hidden.
 */
package com.elmerio.controller.fragments.auth.signIn;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;

import com.elmerio.appTool.FragmentCallback;
import com.elmerio.optique.databinding.FragmentSignInBinding;
import com.elmerio.settings.AppSettingsHolder2;
import app.main.ui.fragments.auth.signin.MobileSubmitHandler;
import app.main.ui.fragments.auth.signin.NextButtonClickListener;
import app.main.ui.fragments.auth.signin.RegistrationClickListener;
import app.main.ui.fragments.auth.signin.SignInResultHandler;
import app.main.ui.fragments.auth.signin.TabSwitchHandler;
import app.core.utils.BackgroundFactory;
import com.elmerio.helpers.ViewUtils;

import com.elmerio.controller.fragments.BaseFragment;
import com.elmerio.controller.fragments.auth.signIn.views.TabContainer;
import com.elmerio.model.AppSetting;
import com.elmerio.model.enums.FragmentFunctionType;
import com.elmerio.model.singleton.AppSettingsHolder;
import com.elmerio.optique.R;
import com.elmerio.view.authentication.commonViews.AuthEmailInput;
import com.elmerio.view.commonViews.MobileInputView;
import com.elmerio.view.roundRectCornerImageView.RoundRectCornerImageView;
import com.elmerio.widgets.ElmerioButtonView;
import com.elmerio.widgets.ElmerioTextView;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import unnamed.SocialProviderClickListener;

public final class SignInFragment extends BaseFragment {
    public static final int defaultTab;
    /**
     * Kept after the view is destroyed; onCreateView reuses its root instead of inflating again
     * while one exists.
     */
    public FragmentSignInBinding binding;
    public HashMap viewCache;
    /**
     * Built with the default synchronized lazy, so the view model is fetched once and every
     * getViewModel call shares it.
     */
    public final Lazy viewModelLazy;

    static {
        defaultTab = 0;
    }

    public SignInFragment() {
        final class ViewModelInitializer extends Lambda<SignInViewModel> implements Function0<SignInViewModel> {
            @Override
            public SignInViewModel invoke() {
                // Scoped to this fragment, so the same SignInViewModel is returned for as long as
                // the fragment's view model store lives.
                ViewModel viewModel = new ViewModelProvider(SignInFragment.this).get(SignInViewModel.class);
                return (SignInViewModel) viewModel;
            }

            public ViewModelInitializer() {
                super(0);
            }
        }
        viewModelLazy = LazyKt.lazy(new ViewModelInitializer());
    }

    /**
     * Builds the social page address from the base URL and the provider name. For example,
     * "google" gives the base URL + "auth/social-login/google". The address is stored under
     * "url_page", the key LoginBySocialFragment reads.
     */
    public static final void navigateToSocialLogin(SignInFragment signInFragment, String provider) {
        Bundle bundle = new Bundle();
        bundle.putString("url_page", AppSettingsHolder.Companion.getInstance().getBaseUrl$app_automation_appRelease() + "auth/social-login/" + provider);
        NavController navController = NavHostFragment.findNavController(signInFragment);
        navController.navigate(R.id.action_signInFragment_to_loginBySocialFragment, bundle, null);
    }

    /**
     * Records Email as the auth type and passes true to setGone for the mobile input and false for
     * the email input. It also empties the mobile text so a hidden number is not left behind, and
     * selects the email tab.
     */
    public final void showEmailLogin() {
        getViewModel().authModel.setAuthType(TabContainer.TabType.Email);
        MobileInputView mobileInputView = (MobileInputView) _$_findCachedViewById(R.id.auth_mobile_input);
        if (mobileInputView != null) {
            ViewUtils.setGone(mobileInputView, true);
        }
        MobileInputView mobileInput = (MobileInputView) _$_findCachedViewById(R.id.auth_mobile_input);
        if (mobileInput != null) {
            EditText mobileEditText = mobileInput.mobileEditText;
            if (mobileEditText != null) {
                mobileEditText.setText("");
            }
        }
        TabContainer tabContainer = (TabContainer) _$_findCachedViewById(R.id.tab_view);
        if (tabContainer != null) {
            // emailView is passed first here; showMobileLogin passes the two tabs in the opposite
            // order.
            tabContainer.setSelectedTab(tabContainer.emailView, tabContainer.mobileView);
        }
        AuthEmailInput authEmailInput = (AuthEmailInput) _$_findCachedViewById(R.id.et_email);
        if (authEmailInput != null) {
            ViewUtils.setGone(authEmailInput, false);
        }
    }

    public final void showMobileLogin() {
        // Does the same steps as showEmailLogin with the roles swapped and clears the email text
        // through its Editable. Each step is skipped when its view is not found.
        getViewModel().authModel.setAuthType(TabContainer.TabType.Mobile);
        AuthEmailInput authEmailInput = (AuthEmailInput) _$_findCachedViewById(R.id.et_email);
        if (authEmailInput != null) {
            ViewUtils.setGone(authEmailInput, true);
        }
        AuthEmailInput emailInput = (AuthEmailInput) _$_findCachedViewById(R.id.et_email);
        if (emailInput != null) {
            EditText etInput = emailInput.getEtInput$app_automation_appRelease();
            if (etInput != null) {
                Editable text = etInput.getText();
                if (text != null) {
                    text.clear();
                }
            }
        }
        TabContainer tabContainer = (TabContainer) _$_findCachedViewById(R.id.tab_view);
        if (tabContainer != null) {
            tabContainer.setSelectedTab(tabContainer.mobileView, tabContainer.emailView);
        }
        MobileInputView mobileInputView = (MobileInputView) _$_findCachedViewById(R.id.auth_mobile_input);
        if (mobileInputView != null) {
            ViewUtils.setGone(mobileInputView, false);
        }
    }

    @Override
    public void clearViews() {
        HashMap hashMap = this.viewCache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    // Caches view lookups by id
    public View _$_findCachedViewById(int id) {
        // Same memoized lookup as in LoginBySocialFragment: a cached null is retried, and a
        // missing root returns null without caching.
        if (this.viewCache == null) {
            this.viewCache = new HashMap<>();
        }
        View view = (View) this.viewCache.get(id);
        if (view != null) {
            return view;
        }
        View rootView = getView();
        if (rootView == null) {
            return null;
        }
        View foundView = rootView.findViewById(id);
        this.viewCache.put(id, foundView);
        return foundView;
    }

    public final SignInViewModel getViewModel() {
        return (SignInViewModel) this.viewModelLazy.getValue();
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        ViewDataBinding viewDataBinding = this.binding;
        // No binding, or a binding without a root, leads to a fresh inflate; otherwise the earlier
        // root is returned again.
        if ((viewDataBinding != null ? viewDataBinding.getRoot() : null) == null) {
            this.binding = (FragmentSignInBinding) DataBindingUtil.inflate(layoutInflater, R.layout.fragment_sign_in, viewGroup, false);
        }
        ViewDataBinding currentBinding = this.binding;
        if (currentBinding != null) {
            return currentBinding.getRoot();
        }
        // Reached only if inflation gave no binding, which leaves the fragment without a view.
        return null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Emptying the cache drops references to the destroyed views; because the binding keeps
        // its root, the next onCreateView returns that root and lookups fill the cache again.
        clearViews();
    }

    @Override
    public void onStart() {
        // The title is sent to the host before super.onStart runs; with no callback attached, no
        // title is set.
        FragmentCallback analyticsEvent = this.callback;
        if (analyticsEvent != null) {
            analyticsEvent.onFragmentFunction(FragmentFunctionType.SetTitle, getString(R.string.login_title));
        }
        super.onStart();
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        RoundRectCornerImageView roundRectCornerImageView = (RoundRectCornerImageView) _$_findCachedViewById(R.id.iv_store_logo);
        // The 38dp value is converted to pixels for this view before full rounding is turned on.
        roundRectCornerImageView.setWithRound(ViewUtils.dpToPxFloat(roundRectCornerImageView, 38.0f));
        roundRectCornerImageView.setFullRound(true);
        roundRectCornerImageView.setImageResource(R.mipmap.ic_store_logo);
        TextView textView = (TextView) _$_findCachedViewById(R.id.tv_welcome_message);
        if (textView != null) {
            ViewUtils.applyFont(textView, 1);
        }
        TextView subWelcomeView = (TextView) _$_findCachedViewById(R.id.tv_sub_welcome);
        if (subWelcomeView != null) {
            ViewUtils.applyFont(subWelcomeView, 0);
        }
        TabContainer tabContainer = (TabContainer) _$_findCachedViewById(R.id.tab_view);
        if (tabContainer != null) {
            BackgroundFactory backgroundFactory = BackgroundFactory.INSTANCE;
            TabContainer tabView = (TabContainer) _$_findCachedViewById(R.id.tab_view);
            // The corner radius is 8dp in pixels, or 0 if the second lookup finds nothing; both
            // lookups return the same cached view.
            tabContainer.setBackground(BackgroundFactory.create(0, 0,
                    tabView != null ? ViewUtils.dpToPxFloat(tabView, 8.0f) : 0.0f, 0xEEEEEEEE));
        }
        AuthEmailInput authEmailInput = (AuthEmailInput) _$_findCachedViewById(R.id.et_email);
        if (authEmailInput != null) {
            BackgroundFactory backgroundFactory = BackgroundFactory.INSTANCE;
            AuthEmailInput emailView = (AuthEmailInput) _$_findCachedViewById(R.id.et_email);
            authEmailInput.setBackground(BackgroundFactory.create(0, 0,
                    emailView != null ? ViewUtils.dpToPxFloat(emailView, 8.0f) : 0.0f, -460552));
        }
        AuthEmailInput emailInput = (AuthEmailInput) _$_findCachedViewById(R.id.et_email);
        if (emailInput != null) {
            EditText etInput = emailInput.getEtInput$app_automation_appRelease();
            if (etInput != null) {
                ViewUtils.applyFont(etInput, 0);
            }
        }
        MobileInputView mobileInputView = (MobileInputView) _$_findCachedViewById(R.id.auth_mobile_input);
        if (mobileInputView != null) {
            BackgroundFactory backgroundFactory = BackgroundFactory.INSTANCE;
            MobileInputView mobileView = (MobileInputView) _$_findCachedViewById(R.id.auth_mobile_input);
            mobileInputView.setBackground(BackgroundFactory.create(0, 0,
                    mobileView != null ? ViewUtils.dpToPxFloat(mobileView, 8.0f) : 0.0f, -460552));
        }
        TextView registrationButton = (ElmerioTextView) _$_findCachedViewById(R.id.btn_registration);
        AppSettingsHolder.Companion companion = AppSettingsHolder.Companion;
        Boolean authForced = companion.getSingletonAppData().getAuthForced();
        // setGone gets true for the registration button unless authForced is exactly Boolean.TRUE,
        // so null counts as not forced. For example, null makes areEqual return false, which is
        // negated to true.
        ViewUtils.setGone(registrationButton, !Intrinsics.areEqual(authForced, Boolean.TRUE));
        registrationButton.setOnClickListener(new RegistrationClickListener(this));
        ((TabContainer) _$_findCachedViewById(R.id.tab_view))
                .setArgOnSwitchType$app_automation_appRelease(new TabSwitchHandler(this));
        // Each view creation points the view model's resultCallback at a new SignInResultHandler
        // for this fragment.
        getViewModel().resultCallback = new SignInResultHandler(this);
        boolean isAllowAuthViaMobile = companion.getInstance().isAllowAuthViaMobile$app_automation_appRelease();
        // Mobile sign-in needs both the global allow flag and auth.mobileAllowed equal to TRUE in
        // the stored settings. A null auth section or a null flag falls back to email.
        if (isAllowAuthViaMobile) {
            AppSettingsHolder2 settingsHolder = AppSettingsHolder2.getInstance();
            Context requireContext = requireContext();
            // requireContext throws if the fragment is not attached, so this check runs only while
            // attached.
            AppSetting.Auth auth = settingsHolder.getSettings(requireContext).getAuth();
            if (!Intrinsics.areEqual(auth != null ? auth.getMobileAllowed() : null, Boolean.TRUE)) {
                isAllowAuthViaMobile = false;
            }
        }
        // The mobile case keeps the email tab view enabled; the email case disables the mobile tab
        // view.
        if (isAllowAuthViaMobile) {
            showMobileLogin();
            TabContainer mobileTabContainer = (TabContainer) _$_findCachedViewById(R.id.tab_view);
            if (mobileTabContainer != null) {
                mobileTabContainer.emailView.setEnabled(true);
            }
        } else {
            showEmailLogin();
            TabContainer emailTabContainer = (TabContainer) _$_findCachedViewById(R.id.tab_view);
            if (emailTabContainer != null) {
                emailTabContainer.mobileView.setEnabled(false);
            }
        }
        ((MobileInputView) _$_findCachedViewById(R.id.auth_mobile_input))
                .setArgOnClickSubmit$app_automation_appRelease(new MobileSubmitHandler(this));
        ElmerioButtonView elmerioButtonView = (ElmerioButtonView) _$_findCachedViewById(R.id.btn_next);
        if (elmerioButtonView != null) {
            elmerioButtonView.setOnClickListener(new NextButtonClickListener(this));
        }
        AppSettingsHolder2 settingsReader = AppSettingsHolder2.getInstance();
        Context context = requireContext();
        AppSetting setting = settingsReader.getSettings(context);
        Collection providers = setting.getProviders();
        // A null or empty provider list skips every social button and hides the whole social
        // container below.
        if (providers != null && !providers.isEmpty()) {
            String appleProvider = null;
            // Searches the list for "apple" and stops at the first match; the matched string is
            // given to the click listener.
            Iterator<String> it = setting.getProviders().iterator();
            while (true) {
                if (!it.hasNext()) {
                    break;
                }
                String next = it.next();
                if (Intrinsics.areEqual(next, "apple")) {
                    appleProvider = next;
                    break;
                }
            }
            // A button is revealed only when its provider is in the list; buttons for absent
            // providers keep the visibility set by the layout.
            if (appleProvider != null) {
                ImageView imageView = (ImageView) _$_findCachedViewById(R.id.btn_apple);
                ViewUtils.setGone(imageView, false);
                // The leading 0, 1 and 2 differ for each provider button and are passed to
                // SocialProviderClickListener unchanged.
                imageView.setOnClickListener(new SocialProviderClickListener(0, appleProvider, this));
            }
            String googleProvider = null;
            // Repeats the search for "google", starting again from the beginning of the list.
            Iterator<String> googleIterator = setting.getProviders().iterator();
            while (true) {
                if (!googleIterator.hasNext()) {
                    break;
                }
                String next = googleIterator.next();
                if (Intrinsics.areEqual(next, "google")) {
                    googleProvider = next;
                    break;
                }
            }
            if (googleProvider != null) {
                ImageView googleButton = (ImageView) _$_findCachedViewById(R.id.btn_google);
                ViewUtils.setGone(googleButton, false);
                googleButton.setOnClickListener(new SocialProviderClickListener(1, googleProvider, this));
            }
            String facebookProvider = null;
            Iterator<String> facebookIterator = setting.getProviders().iterator();
            while (true) {
                if (!facebookIterator.hasNext()) {
                    break;
                }
                String next = facebookIterator.next();
                if (Intrinsics.areEqual(next, "facebook")) {
                    facebookProvider = next;
                    break;
                }
            }
            if (facebookProvider != null) {
                ImageView facebookButton = (ImageView) _$_findCachedViewById(R.id.btn_facebook);
                ViewUtils.setGone(facebookButton, false);
                facebookButton.setOnClickListener(new SocialProviderClickListener(2, facebookProvider, this));
            }
            // Returning here leaves social_container visible whenever the list has any entry, even
            // one that is none of the three names.
            return;
        }
        ConstraintLayout constraintLayout = (ConstraintLayout) _$_findCachedViewById(R.id.social_container);
        ViewUtils.setGone(constraintLayout, true);
    }
}
