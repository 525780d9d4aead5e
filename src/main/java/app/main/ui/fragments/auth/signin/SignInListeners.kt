/*
 * Connects the sign-in screen's actions to its view model. The next button and the mobile input
 * fill the shared authModel and start a code request. SignInResultObserver passes each emitted
 * value to the view model's resultCallback, and SignInResultHandler opens the code screen on
 * success. Tab taps swap the login form, and the social login client shows the loader while a page
 * loads.
 */
package app.main.ui.fragments.auth.signin

import android.graphics.Bitmap
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.lifecycle.Observer
import androidx.navigation.fragment.NavHostFragment
import app.core.common.results.AnalyticsResult
import app.core.controller.fragments.auth.verification.succeeded
import com.elmerio.controller.fragments.BaseFragment
import com.elmerio.controller.fragments.auth.signIn.SignInFragment
import com.elmerio.controller.fragments.auth.signIn.SignInViewModel
import com.elmerio.controller.fragments.auth.signIn.views.TabContainer
import com.elmerio.controller.fragments.auth.verificationCode.VerificationCodeFragment
import com.elmerio.model.enums.FragmentFunctionType
import com.elmerio.optique.R
import com.elmerio.view.authentication.commonViews.AuthEmailInput
import com.elmerio.view.commonViews.MobileInputView

/** The mobile number sent from the sign-in screen: a code goes to it (type 1). */
class MobileSubmitHandler(private val fragment: SignInFragment) : (String?, String?, String?) -> Unit {
    override fun invoke(iso: String?, key: String?, mobile: String?) {
        // Validity comes from the input view, not from the strings passed in, so an invalid number
        // only shows a toast and sends nothing.
        if (!fragment.requireView().findViewById<MobileInputView>(R.id.auth_mobile_input)!!.validMobile) {
            fragment.callback?.onFragmentFunction(FragmentFunctionType.ShowElmerioFailedToast, fragment.getString(R.string.incorrect_mobile))
            return
        }
        val authModel = fragment.viewModel.authModel
        // Nulls become empty strings, so these three auth fields never hold null when they are
        // read back for the request.
        authModel.mobile = mobile ?: ""
        authModel.countryCode = iso ?: ""
        authModel.countryKey = key ?: ""
        // Type 1 asks for a code by mobile, using the number, key and iso code just stored on the
        // auth model.
        SignInViewModel.`observeAuth$default`(
            fragment.viewModel, fragment.viewLifecycleOwner, 1, authModel.mobile, authModel.countryKey, null, authModel.countryCode, 16
        )
    }
}

/** Next: on the e-mail tab a code goes to the e-mail (type 2); on the mobile tab the number is sent. */
class NextButtonClickListener(private val fragment: SignInFragment) : View.OnClickListener {
    override fun onClick(view: View) {
        val root = fragment.requireView()
        // authType tells which tab is shown. The mobile tab only asks the input view for its data
        // and then returns, so the e-mail check and request below never run for it.
        if (fragment.viewModel.authModel.authType == TabContainer.TabType.Mobile) {
            root.findViewById<MobileInputView>(R.id.auth_mobile_input)!!.`getData$app_automation_appRelease`()
            return
        }
        val input = root.findViewById<AuthEmailInput>(R.id.et_email)!!
        // An invalid e-mail stops here with a toast and leaves the auth model unchanged.
        if (!input.validEmail) {
            fragment.callback?.onFragmentFunction(FragmentFunctionType.ShowElmerioFailedToast, fragment.getString(R.string.incorrect_email))
            return
        }
        // Trimmed, so spaces typed around the address are not stored or sent.
        fragment.viewModel.authModel.email = input.etInput.text.toString().trim()
        // Type 2 requests a code for the e-mail just stored; the mobile-related arguments are
        // null.
        SignInViewModel.`observeAuth$default`(
            fragment.viewModel, fragment.viewLifecycleOwner, 2, null, null, fragment.viewModel.authModel.email, null, 44
        )
    }
}

/** The registration link opens the store's registration page. */
class RegistrationClickListener(private val fragment: SignInFragment) : View.OnClickListener {
    override fun onClick(view: View) = NavHostFragment.findNavController(fragment).navigate(R.id.registrationWebViewFragment)
}

/**
 * Shows the form for the tapped tab: Email shows the e-mail login, and any other tab shows the
 * mobile one.
 */
class TabSwitchHandler(private val fragment: SignInFragment) : (TabContainer.TabType) -> Unit {
    override fun invoke(type: TabContainer.TabType) =
        if (type == TabContainer.TabType.Email) fragment.showEmailLogin() else fragment.showMobileLogin()
}

/** The code request's states: the loader, the server's refusal, or on to the code screen. */
class SignInResultHandler(private val fragment: SignInFragment) : (AnalyticsResult<*>) -> Unit {
    override fun invoke(result: AnalyticsResult<*>) {
        // Any result that succeeded does not accept ends here without navigating.
        if (!succeeded(fragment.callback, result)) return
        // The code screen is handed the same authModel the request was built from, so it gets the
        // mobile or e-mail just sent.
        NavHostFragment.findNavController(fragment).navigate(
            R.id.verificationCodeFragment,
            VerificationCodeFragment.newInstance(fragment.getString(R.string.login_title), fragment.viewModel.authModel, false)
        )
    }
}

/**
 * Passes every value the observed LiveData emits to the view model's current resultCallback. At
 * run time T must be an AnalyticsResult, or the cast throws. When no callback is set, the value is
 * dropped.
 */
class SignInResultObserver<T>(private val viewModel: SignInViewModel) : Observer<T> {
    override fun onChanged(value: T) {
        viewModel.resultCallback?.invoke(value as AnalyticsResult<*>)
    }
}

/** The social login page: the loader while a page loads, then [onLoaded]. */
class SocialLoginWebViewClient(
    private val fragment: BaseFragment, private val onLoaded: (String, WebView) -> Unit
) : WebViewClient() {
    /**
     * When the fragment has no callback, this yields Unit and no loader is shown.
     */
    override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) =
        fragment.callback?.onFragmentFunction(FragmentFunctionType.ShowLoader, null) ?: Unit

    override fun onPageFinished(view: WebView, url: String) {
        // The loader is hidden before onLoaded hears of the url.
        fragment.callback?.onFragmentFunction(FragmentFunctionType.HideLoader, null)
        onLoaded(url, view)
    }
}
