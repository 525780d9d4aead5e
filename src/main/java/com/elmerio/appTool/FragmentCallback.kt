package com.elmerio.appTool

import com.elmerio.model.enums.FragmentFunctionType

/**
 * What a screen asks of its host activity (title, loader, toasts, ads, navigation); the host
 * implements it and the base fragments pick it up in onAttach.
 */
interface FragmentCallback {
    fun onFragmentFunction(type: FragmentFunctionType, data: Any? = null)
}
