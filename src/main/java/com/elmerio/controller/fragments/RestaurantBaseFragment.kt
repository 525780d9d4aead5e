/*
 * Host-callback base that captures the host FragmentCallback on attach, pushes a non-empty
 * "the_title" argument as the title on start, and hides the loader on stop. It also gives new
 * views locale-based text and layout direction. Unlike BaseFragment, it does not call
 * ViewUtils.prepareActivity on start.
 */
package com.elmerio.controller.fragments

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import com.elmerio.model.enums.FragmentFunctionType
import com.elmerio.appTool.FragmentCallback

open class RestaurantBaseFragment : Fragment() {


    @JvmField
    var callback: FragmentCallback? = null
    private val title by lazy { arguments?.getString("the_title", null) }

    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        try {
            callback = activity as FragmentCallback
        } catch (e: ClassCastException) {
            // Host activity does not implement FragmentCallback; callback stays unset.
        }
    }

    /**
     * Casts the host activity rather than the context argument, so both overloads assign the same
     * object.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        try {
            callback = this.activity as FragmentCallback
        } catch (e: ClassCastException) {
            // Host activity does not implement FragmentCallback; callback stays unset.
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViews()
    }

    override fun onStart() {
        title?.let {
            if (it.isNotEmpty()) {
                callback?.onFragmentFunction(FragmentFunctionType.SetTitle, it)
            }
        }
        super.onStart()

    }

    /**
     * Called from onDestroyView; subclasses override it to release their view references.
     * */
    open fun clearViews() {

    }

    /**
     * Sent after super.onStop with a null payload, on every stop, whether or not a loader was
     * shown.
     */
    override fun onStop() {
        super.onStop()
        callback?.onFragmentFunction(FragmentFunctionType.HideLoader, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.layoutDirection = View.LAYOUT_DIRECTION_LOCALE
        view.textDirection = View.TEXT_DIRECTION_LOCALE

    }

}
