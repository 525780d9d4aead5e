package com.elmerio.controller.fragments.main.cart

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.elmerio.model.SelectedOption
import com.elmerio.model.components.ProductOption

/** Picks one value of a cart line's options: the choice goes to [onOptionSelectedListener] as that option's selection. */
class SelectOptionsDialog(private val options: ArrayList<ProductOption>) : DialogFragment() {
    var onOptionSelectedListener: (SelectedOption) -> Unit = {}

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val choices = options.flatMap { option -> option.values.orEmpty().map { option to it } }
        return AlertDialog.Builder(requireContext())
            .setItems(choices.map { "${it.first.name}: ${it.second.name}" }.toTypedArray()) { _, which ->
                val (option, value) = choices[which]
                onOptionSelectedListener(SelectedOption(option.id, value.id, option.name, value.name))
            }.create()
    }
}
