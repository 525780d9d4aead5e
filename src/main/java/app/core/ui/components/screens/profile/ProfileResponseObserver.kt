package app.core.ui.components.screens.profile

import androidx.lifecycle.Observer
import app.core.common.results.AnalyticsResult
import com.elmerio.controller.fragments.sub.profile.ProfileViewModel

/** A profile request's states: [ProfileViewModel.loading] while it runs, and each state to the model's listener. */
class ProfileResponseObserver<T : AnalyticsResult<*>>(private val model: ProfileViewModel) : Observer<T> {

    override fun onChanged(value: T) {
        when (value.status) {
            // Loading ends only on COMPLETE, not on SUCCESS or FAILED. The listener always sees
            // the flag already updated.
            AnalyticsResult.Status.IN_PROGRESS -> model.loading = true
            AnalyticsResult.Status.COMPLETE -> model.loading = false
            else -> Unit
        }
        model.responseListener?.invoke(value)
    }
}
