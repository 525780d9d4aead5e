package app.core.ui.fragments.sub.rating

import android.content.Context
import androidx.lifecycle.Observer
import app.core.common.results.AnalyticsResult
import com.elmerio.MessageAlert
import com.elmerio.controller.fragments.sub.ratingDetails.RatingDetailsViewModel
import com.elmerio.helpers.ViewUtils
import com.elmerio.model.OrderDetailsRating
import com.elmerio.model.ResponseModel
import com.elmerio.model.components.order.BaseModel
import com.elmerio.optique.R

/**
 * A rating request's states: the spinner follows it; type 2's answer is the rating form, and a
 * sent rating (3 to 5) hands the server's message on as a success. A failure shows its text.
 */
class RatingResultObserver<T>(
    private val viewModel: RatingDetailsViewModel,
    private val type: Int,
    private val context: Context
) : Observer<AnalyticsResult<*>> {
    override fun onChanged(result: AnalyticsResult<*>) {
        when (result.status) {
            // The type is passed along so the caller knows which request is running.
            AnalyticsResult.Status.IN_PROGRESS -> viewModel.progressCallback?.invoke(true, type)
            AnalyticsResult.Status.COMPLETE -> viewModel.progressCallback?.invoke(false, type)
            AnalyticsResult.Status.SUCCESS ->
                @Suppress("UNCHECKED_CAST")
                if (type == 2) viewModel.details.value = (result.data as ResponseModel<OrderDetailsRating>).data
                else viewModel.successMessage.value = (result.data as BaseModel).message ?: ""
            AnalyticsResult.Status.FAILED ->
                ViewUtils.showMessage(context, result.alertMessage ?: context.getString(R.string.general_error), MessageAlert.Type.DANGER)
        }
    }
}
