package app.core.features.screens.restaurant.profile

import androidx.lifecycle.Observer
import app.core.common.results.AnalyticsResult
import com.elmerio.controller.fragments.restaurant.profile.EditUserInformationSheetBottomFragment
import com.elmerio.model.enums.FragmentFunctionType

/**
 * The phone or e-mail change: a code sent (1, 2) is told and the sheet waits for it; the change
 * made with the code (8, 9) is told, the profile hears it and the sheet closes; a refusal is shown.
 */
class UserInformationObserver<T : AnalyticsResult<*>>(private val sheet: EditUserInformationSheetBottomFragment) : Observer<T> {
    /**
     * Observes the profile's code and change requests; each state arrives here in order.
     */
    override fun onChanged(result: T) {
        val callback = sheet.callback
        when (result.status) {
            AnalyticsResult.Status.SUCCESS -> {
                // A toast shows only when the server sent text, and only while the sheet still has
                // a callback.
                result.alertMessage?.let { callback?.onFragmentFunction(FragmentFunctionType.ShowElmerioSuccessToast, it) }
                // Only 8 and 9 close the sheet. After 1 or 2 it stays open so the code can be
                // typed.
                if (result.requestType == 8 || result.requestType == 9) {
                    // Runs before dismiss so the profile hears the change while the sheet is still
                    // attached.
                    sheet.onCompleted?.invoke()
                    sheet.dismiss()
                }
            }
            // A refusal leaves the sheet open for another try.
            AnalyticsResult.Status.FAILED -> callback?.onFragmentFunction(FragmentFunctionType.ShowElmerioFailedToast, result.alertMessage)
            else -> Unit
        }
    }
}
