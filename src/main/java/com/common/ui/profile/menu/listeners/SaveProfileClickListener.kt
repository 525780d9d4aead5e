package com.common.ui.profile.menu.listeners

import android.view.View
import android.widget.TextView
import com.elmerio.controller.fragments.restaurant.profile.RestaurantProfileFragment
import com.elmerio.optique.R

/** The profile's save action: the names and e-mail shown, with the picked avatar when there is one. */
class SaveProfileClickListener(private val fragment: RestaurantProfileFragment) : View.OnClickListener {
    override fun onClick(view: View) {
        fun text(id: Int) = (fragment.findCachedView(id) as TextView).text.toString().trim()
        fragment.updateProfile(2, text(R.id.et_first_name), text(R.id.et_last_name), text(R.id.et_email), fragment.avatarFile)
    }
}
