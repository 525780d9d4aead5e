/*
 * Sets up the user registration form. The inflated layout is kept in a RegisterUserViewModel, and
 * the email or mobile input is hidden according to the AuthModel passed in the arguments. The text
 * fields and the register button are then styled, and the button gets a RegisterClickListener. The
 * view model and the auth model are each created lazily, on first access. onViewCreated installs a
 * RegisterResultCallback in the view model, and the view model hands registration results to that
 * callback. findCachedView looks up views by id in the current fragment view and remembers them in
 * viewCache, which onDestroyView empties.
 */
package com.elmerio.controller.fragments.auth.registerUser;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.elmerio.controller.fragments.BaseFragment;
import com.elmerio.controller.fragments.auth.signIn.views.TabContainer;
import com.elmerio.helpers.ViewUtils;
import com.elmerio.model.AppSetting;
import com.elmerio.model.AuthModel;
import com.elmerio.model.singleton.AppSettingsHolder;
import com.elmerio.settings.AppSettingsHolder2;
import com.elmerio.view.authentication.commonViews.AuthEmailInput;
import com.elmerio.view.commonViews.MobileInputView;

import app.core.controller.auth.register.user.RegisterClickListener;
import app.core.controller.auth.register.user.RegisterResultCallback;
import app.core.utils.BackgroundFactory;

import java.io.Serializable;
import java.util.HashMap;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class RegisterUserFragment extends BaseFragment {
    /**
     * Resolved on first access rather than in the constructor. A fragment's ViewModelStore cannot
     * be read before the fragment is attached, so eager creation here would fail.
     */
    public final Lazy viewModelLazy;
    /**
     * Holds the AuthModel taken from the arguments. It is computed once, so changes to the
     * arguments after the first access are not seen.
     */
    public final Lazy authModelLazy;

    public RegisterUserFragment() {
        Lazy authModelValue;
        Lazy viewModelValue;
        class AuthModelLoader extends Lambda<AuthModel> implements Function0<AuthModel> {
            AuthModelLoader() {
                super(0);
            }

            @Override
            public final AuthModel invoke() {
                Bundle arguments = RegisterUserFragment.this.getArguments();
                Serializable serializable = null;
                Serializable serializable2 = arguments != null ? arguments.getSerializable("auth_model") : null;
                // instanceof is false for null as well. No arguments, no "auth_model" entry, or an
                // entry of another type all return null.
                return (AuthModel) (serializable2 instanceof AuthModel ? serializable2 : serializable);
            }
        }
        authModelValue = LazyKt.lazy(new AuthModelLoader());
        authModelLazy = authModelValue;
        class ViewModelLoader extends Lambda<RegisterUserViewModel> implements Function0<RegisterUserViewModel> {
            ViewModelLoader() {
                super(0);
            }

            @Override
            public final RegisterUserViewModel invoke() {
                // Scoped to this fragment, so each re-creation of the fragment's view gets the
                // same instance, with the same rootView and resultCallback.
                ViewModel viewModel = new ViewModelProvider(RegisterUserFragment.this).get(RegisterUserViewModel.class);
                return (RegisterUserViewModel) viewModel;
            }
        }
        viewModelValue = LazyKt.lazy(new ViewModelLoader());
        viewModelLazy = viewModelValue;
    }

    /**
     * Only the first call runs the provider lookup; later calls return the stored instance.
     */
    public final RegisterUserViewModel getViewModel() {
        return (RegisterUserViewModel) viewModelLazy.getValue();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        // The inflated layout is kept in the view model and reused
        if (getViewModel().rootView == null) {
            // With attachToRoot false, the container adds the view itself. Later calls return this
            // same view, so text typed into its widgets carries over.
            getViewModel().rootView = inflater.inflate(com.elmerio.optique.R.layout.fragment_register_user, container, false);
        }
        return getViewModel().rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The kept view holds this activity's context: a new activity (a rotation) inflates and
        // sets up its own.
        getViewModel().rootView = null;
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        // Reassigned on every view creation. Results from register then reach a callback built
        // around the current fragment instance, not around one whose view is gone.
        getViewModel().resultCallback = new RegisterResultCallback(this);
        AppSettingsHolder.Companion companion = AppSettingsHolder.Companion;
        // This flag only changes the email hint, and only when an auth model with an auth type is
        // present.
        boolean isEmailRequiredForRegistration = companion.getInstance().isEmailRequiredForRegistration$app_automation_appRelease();
        AuthModel theAuthModel = (AuthModel) authModelLazy.getValue();
        // With no auth model or no auth type, both inputs stay visible and the optional-email hint
        // below is skipped.
        if (theAuthModel != null) {
            TabContainer.TabType authType = theAuthModel.getAuthType();
            if (authType != null) {
                // Hide the input that matches the auth type
                int ordinal = authType.ordinal();
                // Depends on the declaration order of TabType: reordering its constants changes
                // which input is hidden. Any other ordinal hides nothing.
                if (ordinal == 0) {
                    AuthEmailInput authEmailInput = (AuthEmailInput) findCachedView(com.elmerio.optique.R.id.auth_email);
                    if (authEmailInput != null) {
                        ViewUtils.setVisible(authEmailInput, false);
                    }
                } else if (ordinal == 1) {
                    MobileInputView mobileInputView = (MobileInputView) findCachedView(com.elmerio.optique.R.id.auth_mobile);
                    if (mobileInputView != null) {
                        ViewUtils.setVisible(mobileInputView, false);
                    }
                }
                if (!isEmailRequiredForRegistration) {
                    AuthEmailInput authEmailInput2 = (AuthEmailInput) findCachedView(com.elmerio.optique.R.id.auth_email);
                    if (authEmailInput2 != null) {
                        EditText editText = authEmailInput2.etInput;
                        Context context = authEmailInput2.getContext();
                        editText.setHint(context.getString(com.elmerio.optique.R.string.optional_email));
                    }
                }
            }
        }
        TextView textView = (TextView) findCachedView(com.elmerio.optique.R.id.tv_agreement);
        if (textView != null) {
            ViewUtils.applyFont(textView, 0);
        }
        TextView textView2 = (TextView) findCachedView(com.elmerio.optique.R.id.btn_register);
        if (textView2 != null) {
            ViewUtils.applyFont(textView2, 0);
        }
        EditText editText2 = (EditText) findCachedView(com.elmerio.optique.R.id.first_name);
        if (editText2 != null) {
            ViewUtils.applyFont(editText2, 0);
        }
        EditText editText3 = (EditText) findCachedView(com.elmerio.optique.R.id.first_name);
        if (editText3 != null) {
            BackgroundFactory backgroundFactory = BackgroundFactory.INSTANCE;
            EditText editText4 = (EditText) findCachedView(com.elmerio.optique.R.id.first_name);
            // The first lookup stores the EditText in viewCache, so the repeated lookups of the
            // same id return that stored view without searching again. Its own 8 dp value goes
            // through dpToPxFloat.
            editText3.setBackground(BackgroundFactory.create(0, 0, ViewUtils.dpToPxFloat(editText4, 8.0f), -460552));
        }
        EditText editText5 = (EditText) findCachedView(com.elmerio.optique.R.id.last_name);
        if (editText5 != null) {
            ViewUtils.applyFont(editText5, 0);
        }
        // Last name, mobile and email inputs get the same 8 dp value and the same color constant
        // as the first name field.
        EditText editText6 = (EditText) findCachedView(com.elmerio.optique.R.id.last_name);
        if (editText6 != null) {
            BackgroundFactory backgroundFactory2 = BackgroundFactory.INSTANCE;
            EditText editText7 = (EditText) findCachedView(com.elmerio.optique.R.id.last_name);
            editText6.setBackground(BackgroundFactory.create(0, 0, ViewUtils.dpToPxFloat(editText7, 8.0f), -460552));
        }
        MobileInputView mobileInputView2 = (MobileInputView) findCachedView(com.elmerio.optique.R.id.auth_mobile);
        if (mobileInputView2 != null) {
            BackgroundFactory backgroundFactory3 = BackgroundFactory.INSTANCE;
            MobileInputView mobileInputView3 = (MobileInputView) findCachedView(com.elmerio.optique.R.id.auth_mobile);
            mobileInputView2.setBackground(BackgroundFactory.create(0, 0, ViewUtils.dpToPxFloat(mobileInputView3, 8.0f), -460552));
        }
        AuthEmailInput authEmailInput3 = (AuthEmailInput) findCachedView(com.elmerio.optique.R.id.auth_email);
        if (authEmailInput3 != null) {
            EditText etInput = authEmailInput3.getEtInput$app_automation_appRelease();
            Object[] formatArgs = new Object[1];
            AppSettingsHolder2 settingsHolder = AppSettingsHolder2.getInstance();
            Context context2 = authEmailInput3.getContext();
            AppSetting.Auth auth = settingsHolder.getSettings(context2).getAuth();
            // This reads AppSettingsHolder2, not the AppSettingsHolder flag used above. If there
            // is no auth section, or getEmailRequired() is null or false, the argument is the
            // "optional" string. Only an explicit TRUE gives an empty string, which leaves the
            // email_example hint without the optional marker.
            formatArgs[0] = !Boolean.TRUE.equals(auth != null ? auth.getEmailRequired() : null) ? authEmailInput3.getContext().getString(com.elmerio.optique.R.string.optional) : "";
            etInput.setHint(getString(com.elmerio.optique.R.string.email_example, formatArgs));
            BackgroundFactory backgroundFactory4 = BackgroundFactory.INSTANCE;
            AuthEmailInput authEmailInput4 = (AuthEmailInput) findCachedView(com.elmerio.optique.R.id.auth_email);
            authEmailInput3.setBackground(BackgroundFactory.create(0, 0, ViewUtils.dpToPxFloat(authEmailInput4, 8.0f), -460552));
        }
        TextView textView3 = (TextView) findCachedView(com.elmerio.optique.R.id.btn_register);
        if (textView3 != null) {
            BackgroundFactory backgroundFactory5 = BackgroundFactory.INSTANCE;
            TextView textView4 = (TextView) findCachedView(com.elmerio.optique.R.id.btn_register);
            // Unlike the input fields, the button uses ViewUtils.getPrimaryColor().
            textView3.setBackground(BackgroundFactory.create(0, 0, ViewUtils.dpToPxFloat(textView4, 8.0f), ViewUtils.getPrimaryColor()));
        }
        ((TextView) findCachedView(com.elmerio.optique.R.id.btn_register)).setOnClickListener(new RegisterClickListener(this));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The cached views belong to the hierarchy being torn down. Emptying the cache makes later
        // lookups call findViewById again on whatever getView returns then.
        clearViews();
    }

    /**
     * Maps a boxed view id to the view found for it. It is created on the first lookup and emptied
     * by clearViews, but never dropped.
     */
    public HashMap viewCache;

    @Override
    public void clearViews() {
        HashMap hashMap = this.viewCache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    /**
     * Returns null when the fragment has no view. A null findViewById result is stored too, but a
     * stored null reads the same as a miss, so that id is searched again on the next call.
     */
    public View findCachedView(int i) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(Integer.valueOf(i));
        if (view == null) {
            View view2 = getView();
            if (view2 == null) {
                return null;
            }
            view = view2.findViewById(i);
            this.viewCache.put(Integer.valueOf(i), view);
        }
        return view;
    }
}
