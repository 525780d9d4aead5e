package app.core.ui.main.cart.images

import androidx.lifecycle.Observer
import app.core.common.results.AnalyticsResult
import com.elmerio.controller.fragments.main.cart.UploadImagesBottomSheetFragment
import com.elmerio.model.enums.FragmentFunctionType

/** A cart line's file upload: the loader while it is sent; once kept, the sheet's owner hears of it and the sheet closes; a refusal is told. */
class UploadImageObserver(private val fragment: UploadImagesBottomSheetFragment) : Observer<AnalyticsResult<*>> {
    /**
     * Every status comes through here; a status the when does not list would be passed over in
     * silence.
     */
    override fun onChanged(value: AnalyticsResult<*>) {
        when (value.status) {
            AnalyticsResult.Status.IN_PROGRESS -> fragment.callback?.onFragmentFunction(FragmentFunctionType.ShowLoader, null)
            AnalyticsResult.Status.COMPLETE -> fragment.callback?.onFragmentFunction(FragmentFunctionType.HideLoader, null)
            AnalyticsResult.Status.FAILED ->
                fragment.callback?.onFragmentFunction(FragmentFunctionType.ShowElmerioFailedToast, value.alertMessage)
            // A refusal leaves the sheet open, so the customer can try again.
            AnalyticsResult.Status.SUCCESS -> {
                // The owner hears of the upload before dismiss(), while the sheet is still
                // attached.
                fragment.onImagesSelected?.invoke()
                fragment.dismiss()
            }
        }
    }
}
