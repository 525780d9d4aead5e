package app.core.controller.fragments.auth.verification

import android.app.Activity
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import androidx.lifecycle.Observer
import androidx.navigation.fragment.NavHostFragment
import app.core.common.results.AnalyticsResult
import com.chaos.view.PinView
import com.elmerio.appTool.FragmentCallback
import com.elmerio.controller.fragments.auth.verificationCode.VerificationCodeFragment
import com.elmerio.controller.fragments.auth.verificationCode.VerificationViewModel
import com.elmerio.helpers.ViewUtils
import com.elmerio.model.LoginModel
import com.elmerio.model.enums.FragmentFunctionType
import com.elmerio.model.enums.ResendCodeType
import com.elmerio.model.eventBus.NotificationToken
import com.elmerio.model.singleton.AppSettingsHolder
import com.elmerio.optique.R
import org.greenrobot.eventbus.EventBus

/**
 * Keeps a new token as the social login does: in memory, in the preferences with its time, and
 * announced to the screens that listen.
 */
fun saveToken(activity: Activity, token: String) {
    // Held as a value: in a Kotlin call chain AppSettingsHolder.Companion names the nested class.
    val holder: AppSettingsHolder.Companion = AppSettingsHolder.Companion
    holder.setToken(token)
    // The token is stored with the current time in milliseconds.
    ViewUtils.getPrefsEditor(activity).putString("token", token).putLong("token_time", System.currentTimeMillis()).apply()
    // Sticky, so screens that subscribe later still get the token.
    EventBus.getDefault().postSticky(NotificationToken(token))
}

/**
 * A sign-in request's states: the loader while it runs, the server's refusal as a toast; true
 * once it has succeeded.
 */
fun succeeded(callback: FragmentCallback?, result: AnalyticsResult<*>): Boolean {
    // Only SUCCESS returns true. A FAILED result may carry a null message into the toast.
    when (result.status) {
        AnalyticsResult.Status.IN_PROGRESS -> callback?.onFragmentFunction(FragmentFunctionType.ShowLoader, null)
        AnalyticsResult.Status.COMPLETE -> callback?.onFragmentFunction(FragmentFunctionType.HideLoader, null)
        AnalyticsResult.Status.FAILED -> callback?.onFragmentFunction(FragmentFunctionType.ShowElmerioFailedToast, result.alertMessage)
        AnalyticsResult.Status.SUCCESS -> return true
    }
    return false
}

/** A full code is sent as soon as it is typed. */
class PinTextWatcher(private val fragment: VerificationCodeFragment) : TextWatcher {
    override fun afterTextChanged(text: Editable) {
        // A code is sent each time the text reaches the PinView's item count, so editing back to a
        // full code sends it again.
        if (text.length == fragment.requireView().findViewById<PinView>(R.id.pin_view)!!.itemCount) {
            VerificationCodeFragment.submitCode(fragment, text.toString())
        }
    }

    override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) = Unit
    override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) = Unit
}

/**
 * The button sends whatever is typed, even a partial code.
 */
class SubmitClickListener(private val fragment: VerificationCodeFragment) : View.OnClickListener {
    override fun onClick(view: View) = VerificationCodeFragment.submitCode(
        fragment, fragment.requireView().findViewById<PinView>(R.id.pin_view)!!.text.toString()
    )
}

/** A new code to the e-mail (type 2), and the wait starts again. */
class ResendClickListener(private val fragment: VerificationCodeFragment) : View.OnClickListener {
    override fun onClick(view: View) {
        val model = fragment.getViewModel()
        VerificationViewModel.`sendVerificationCode$default`(model, fragment, 2, ResendCodeType.sms, "", "", "", model.authModel.email, "", 0)
        // The wait restarts as soon as the request is sent, whatever its outcome.
        fragment.startResendCountdown()
    }
}

/** A new code to the mobile (type 1) by SMS, and the wait starts again. */
class SmsResendClickListener(private val fragment: VerificationCodeFragment) : View.OnClickListener {
    override fun onClick(view: View) = resendToMobile(fragment, ResendCodeType.sms)
}

/** A new code to the mobile (type 1) by a voice call, and the wait starts again. */
class VoiceResendClickListener(private val fragment: VerificationCodeFragment) : View.OnClickListener {
    override fun onClick(view: View) = resendToMobile(fragment, ResendCodeType.voice)
}

private fun resendToMobile(fragment: VerificationCodeFragment, type: ResendCodeType) {
    val auth = fragment.getViewModel().authModel
    VerificationViewModel.`sendVerificationCode$default`(
        fragment.getViewModel(), fragment, 1, type, "", auth.mobile, auth.countryKey, "", auth.countryCode, 0
    )
    fragment.startResendCountdown()
}

/**
 * The code screen's answers: a resent code is told; a right code signs the customer in and closes
 * the screens, or takes a new customer to the register form; a changed phone or e-mail is told and
 * the screens close.
 */
class VerificationEventListener(private val fragment: VerificationCodeFragment) : (AnalyticsResult<*>) -> Unit {
    override fun invoke(result: AnalyticsResult<*>) {
        val callback = fragment.callback
        if (!succeeded(callback, result)) return
        when (result.requestType) {
            3, 4 -> {
                val login = result.data as LoginModel
                // A sign-in needs both an authenticated case and a token. Anything else goes to
                // the register form with the auth model as "auth_model".
                if (login.case == LoginModel.Case.Authenticated && login.token != null) {
                    saveToken(fragment.requireActivity(), login.token)
                    callback?.onFragmentFunction(FragmentFunctionType.Finish, null)
                } else {
                    NavHostFragment.findNavController(fragment).navigate(
                        R.id.registerUserFragment, Bundle().apply { putSerializable("auth_model", fragment.getViewModel().authModel) }
                    )
                }
            }
            8, 9 -> {
                result.alertMessage?.let { callback?.onFragmentFunction(FragmentFunctionType.ShowElmerioSuccessToast, it) }
                callback?.onFragmentFunction(FragmentFunctionType.Finish, null)
            }
            else -> result.alertMessage?.let { callback?.onFragmentFunction(FragmentFunctionType.ShowElmerioSuccessToast, it) }
        }
    }
}

class ResendObserver<T>(private val viewModel: VerificationViewModel) : Observer<T> {
    override fun onChanged(value: T) {
        // The observed value must be an AnalyticsResult or the cast throws; with no callback set,
        // it is dropped.
        viewModel.resultCallback?.invoke(value as AnalyticsResult<*>)
    }
}
