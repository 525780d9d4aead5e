/*
 * Feeds a spinner with currencies through the platform's simple spinner layouts, replacing the
 * text of each closed and dropped-down view with the currency's name and code.
 */
package app.base.screens.fragments.main.settings.views.extensions.currency

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView
import com.elmerio.model.Currency

/** The currency picker's entries over [currencies]: each as its name and code, e.g. "US dollar (USD)". */
class CurrencyAdapter(context: Context, currencies: ArrayList<Currency>) :
    ArrayAdapter<Currency>(context, android.R.layout.simple_spinner_item, currencies) {

    init {
        // Without this call the open list would reuse the closed item layout.
        setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View =
        label(super.getView(position, convertView, parent), position)

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View =
        label(super.getDropDownView(position, convertView, parent), position)

    /**
     * The base class has already set its own text on the view, and this replaces it; this relies
     * on both layouts being a bare TextView.
     */
    private fun label(view: View, position: Int) = view.apply {
        val currency = getItem(position)
        (this as TextView).text = "${currency?.name} (${currency?.code})"
    }
}
