/*
 * Base for screens that talk to their host activity through FragmentCallback. The host is captured
 * on attach, a title from the "the_title" argument is pushed on start, and the loader is hidden on
 * stop. New views follow locale direction, and clearViews runs after each view is destroyed so
 * subclasses can clean up.
 */
package com.elmerio.controller.fragments

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import com.elmerio.model.enums.FragmentFunctionType
import com.elmerio.appTool.FragmentCallback
import com.elmerio.helpers.ViewUtils

open class BaseFragment : Fragment() {

    @JvmField
    var callback: FragmentCallback? = null
    /**
     * Read once, on first access in onStart, and then cached; a missing, null or empty value sends
     * no SetTitle.
     */
    private val title by lazy { arguments?.getString("the_title", null) }

    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        try {
            callback = activity as FragmentCallback
        } catch (e: ClassCastException) {
            // Host activity does not implement FragmentCallback; callback stays unset.
        }
    }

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
        // Runs after the title request and before super.onStart, on every start while an activity
        // is present.
        activity?.let {
            ViewUtils.prepareActivity(it)
        }
        super.onStart()

    }

    /**
     * Called from onDestroyView; subclasses override it to release their view references.
     * */
    open fun clearViews() {

    }

    override fun onStop() {
        super.onStop()
        callback?.onFragmentFunction(FragmentFunctionType.HideLoader, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Lets layout and text direction follow the device locale, so right-to-left locales mirror
        // the screen.
        view.layoutDirection = View.LAYOUT_DIRECTION_LOCALE
        view.textDirection = View.TEXT_DIRECTION_LOCALE

    }

}
