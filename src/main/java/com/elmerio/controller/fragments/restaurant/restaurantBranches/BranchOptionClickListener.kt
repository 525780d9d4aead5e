package com.elmerio.controller.fragments.restaurant.restaurantBranches

import android.view.View

/** The sheet's rows: 0 (edit) answers true, 1 (remove) false; then the sheet closes. */
class BranchOptionClickListener(private val which: Int, private val sheet: EditOrRemoverBranchBottomSheetFragment) : View.OnClickListener {
    override fun onClick(view: View) {
        sheet.onOptionsSelected(which == 0)
        sheet.dismiss()
    }
}
