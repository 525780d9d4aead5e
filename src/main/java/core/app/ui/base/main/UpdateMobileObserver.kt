package core.app.ui.base.main

import android.view.View
import androidx.lifecycle.Observer
import app.core.common.results.AnalyticsResult
import com.elmerio.MessageAlert
import com.elmerio.controller.activities.mainActivity.UpdateMobileDialog
import com.elmerio.helpers.ViewUtils
import com.elmerio.optique.R
import com.elmerio.view.ConstraintLoadingView

/**
 * The mobile dialog's answers: once a code is sent (type 1) the dialog asks for it and the next
 * submit changes the number with it (type 8); once changed, the dialog closes as submitted.
 */
class UpdateMobileObserver<T>(private val dialog: UpdateMobileDialog, private val type: Int) : Observer<T> {
    override fun onChanged(value: T) {
        val result = value as AnalyticsResult<*>
        // If the main view is not found, the answer is dropped: nothing loads, shows or closes.
        val loading = dialog.findCachedView(R.id.main_view) as ConstraintLoadingView? ?: return
        val context = loading.context
        when (result.status) {
            AnalyticsResult.Status.IN_PROGRESS -> loading.showLoading()
            AnalyticsResult.Status.COMPLETE -> loading.hideLoading()
            AnalyticsResult.Status.FAILED -> ViewUtils.showMessage(
                context, result.alertMessage ?: context.getString(R.string.general_error), MessageAlert.Type.DANGER
            )
            AnalyticsResult.Status.SUCCESS -> {
                result.alertMessage?.let { ViewUtils.showMessage(context, it, MessageAlert.Type.SUCCESS) }
                // Every type other than 1 counts as the number change: it marks the dialog
                // submitted and closes it.
                if (type == 1) {
                    // The flag is cleared before the pin view shows, so the next submit is taken
                    // as the code step.
                    dialog.isLoginFlow = false
                    dialog.findCachedView(R.id.pin_view)!!.visibility = View.VISIBLE
                } else {
                    dialog.submitted = true
                    dialog.dismiss()
                }
            }
        }
    }
}
