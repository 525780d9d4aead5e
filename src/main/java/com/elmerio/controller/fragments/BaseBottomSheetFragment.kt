/*
 * Base bottom sheet that captures its host activity as a FragmentCallback when attached and leaves
 * the callback null if the host does not implement it. After each view is destroyed it calls
 * clearViews, which is empty here and open for subclasses to release view references.
 */
package com.elmerio.controller.fragments

import android.app.Activity
import android.content.Context
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.elmerio.appTool.FragmentCallback

open class BaseBottomSheetFragment : BottomSheetDialogFragment() {

    @JvmField
    var callback: FragmentCallback? = null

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

    open fun clearViews() {

    }

}
