/*
 * Handles the answer to an update of the phone or e-mail. It stops unless succeeded, given the
 * fragment's callback and the result, returns true. Otherwise it opens the code screen with a
 * title, the verification view model's auth model and true.
 */
package core.app.screens.auth.update.callbacks

import androidx.navigation.fragment.NavHostFragment
import app.core.common.results.AnalyticsResult
import app.core.controller.fragments.auth.verification.succeeded
import com.elmerio.controller.fragments.auth.updateUserInfo.UpdateUserInfoFragment
import com.elmerio.controller.fragments.auth.verificationCode.VerificationCodeFragment
import com.elmerio.optique.R

/** A code was sent to the new phone or e-mail: on to the code screen, which changes it. */
class ResultCallback(private val fragment: UpdateUserInfoFragment) : (AnalyticsResult<*>) -> Unit {
    override fun invoke(result: AnalyticsResult<*>) {
        if (!succeeded(fragment.callback, result)) return
        // The title comes from the fragment's "the_title" argument, or an empty string when there
        // are no arguments or no such key.
        NavHostFragment.findNavController(fragment).navigate(
            R.id.verificationCodeFragment, VerificationCodeFragment.newInstance(
                fragment.arguments?.getString("the_title") ?: "", fragment.getVerificationViewModel().authModel, true
            )
        )
    }
}
