package com.elmerio

import androidx.lifecycle.Observer
import com.elmerio.model.enums.FragmentFunctionType

/**
 * Shows each message a screen's view model posts as the host's failure toast.
 */
class MessageObserver(private val fragment: NewBaseFragment<*, *>) : Observer<String> {
    override fun onChanged(value: String) {
        fragment.callback?.onFragmentFunction(FragmentFunctionType.ShowElmerioFailedToast, value)
    }
}
