/*
 * Handles the register form. RegisterClickListener checks the names and the second identifier and
 * then asks the view model to register, while RegisterResultCallback takes each state of that
 * request. The AuthModel's tab decides which identifier comes from the model and which comes from
 * the form. The loader, toasts and closing go through the fragment's callback, and the token goes
 * to saveToken.
 */
package app.core.controller.auth.register.user

import android.view.View
import android.widget.EditText
import app.core.common.results.AnalyticsResult
import app.core.controller.fragments.auth.verification.saveToken
import app.core.controller.fragments.auth.verification.succeeded
import com.elmerio.controller.fragments.auth.registerUser.RegisterUserFragment
import com.elmerio.controller.fragments.auth.signIn.views.TabContainer
import com.elmerio.model.AuthModel
import com.elmerio.model.LoginModel
import com.elmerio.model.enums.FragmentFunctionType
import com.elmerio.model.enums.VerifiedMethod
import com.elmerio.optique.R
import com.elmerio.view.authentication.commonViews.AuthEmailInput
import com.elmerio.view.commonViews.MobileInputView

/**
 * Register: the names, and the identifier that was not checked by the code (the e-mail when it is
 * given, the mobile when it is typed), with the checked one and its code.
 */
class RegisterClickListener(private val fragment: RegisterUserFragment) : View.OnClickListener {
    override fun onClick(view: View) {
        val root = fragment.requireView()
        // A missing auth model becomes an empty one, so the fields below read as null instead of
        // failing.
        val auth = fragment.authModelLazy.value as AuthModel? ?: AuthModel()
        val firstName = root.findViewById<EditText>(R.id.first_name)!!.text.toString().trim()
        val lastName = root.findViewById<EditText>(R.id.last_name)!!.text.toString().trim()
        // Both names are required, and a blank one stops the request with a toast before anything
        // is sent.
        if (firstName.isEmpty() || lastName.isEmpty()) return fail(R.string.please_enter_required_data)
        var email = auth.email
        var mobile = auth.mobile
        var countryCode = auth.countryCode
        var countryKey = auth.countryKey
        val byEmail = auth.authType == TabContainer.TabType.Email
        if (byEmail) {
            val input = root.findViewById<MobileInputView>(R.id.auth_mobile)!!
            // The mobile is optional here. Left empty, the model's values are sent, and only a
            // typed number must be valid.
            if (input.mobileEditText.text.toString().isNotEmpty()) {
                if (!input.validMobile) return fail(R.string.incorrect_mobile)
                mobile = input.mobileNo
                countryCode = input.countryIso
                countryKey = input.countryKey
            }
        } else {
            val input = root.findViewById<AuthEmailInput>(R.id.auth_email)!!
            email = input.etInput.text.toString().trim()
            // An empty e-mail replaces the model's value with an empty string, and only a typed
            // one is checked.
            if (email.isNotEmpty() && !input.validEmail) return fail(R.string.incorrect_email)
        }
        fragment.viewModel.register(
            fragment.viewLifecycleOwner, mobile, countryCode, countryKey, auth.code,
            if (byEmail) VerifiedMethod.email else VerifiedMethod.mobile, email, firstName, lastName
        )
    }

    /**
     * This returns Unit whether or not a callback is attached, so onClick can return it directly.
     */
    private fun fail(message: Int) =
        fragment.callback?.onFragmentFunction(FragmentFunctionType.ShowElmerioFailedToast, fragment.getString(message)) ?: Unit
}

/** The new customer is signed in with the token of the answer, and the screens close. */
class RegisterResultCallback(private val fragment: RegisterUserFragment) : (AnalyticsResult<*>) -> Unit {
    override fun invoke(result: AnalyticsResult<*>) {
        val callback = fragment.callback
        // succeeded handles the loader and failure states, and only SUCCESS goes on.
        if (!succeeded(callback, result)) return
        (result.data as LoginModel).token?.let { saveToken(fragment.requireActivity(), it) }
        // The server's message is shown only when one came, before the screens close.
        result.alertMessage?.let { callback?.onFragmentFunction(FragmentFunctionType.ShowElmerioSuccessToast, it) }
        callback?.onFragmentFunction(FragmentFunctionType.Finish, null)
    }
}
