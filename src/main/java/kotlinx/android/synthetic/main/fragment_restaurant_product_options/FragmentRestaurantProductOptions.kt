// What the Kotlin Android Extensions plugin generated for layout fragment_restaurant_product_options
// (the plugin is gone from Kotlin 2): one view lookup per id the importing fragment reads.
package kotlinx.android.synthetic.main.fragment_restaurant_product_options

import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.elmerio.optique.R

/**
 * btn_add_cart and rv_options share their names with another layout's package, and btn_add_cart
 * has another type there. The import decides which one a fragment gets.
 */
val Fragment.quantity_view: View get() = requireView().findViewById<View>(R.id.quantity_view)
val Fragment.btn_add_cart: View get() = requireView().findViewById<View>(R.id.btn_add_cart)
val Fragment.tv_total: TextView get() = requireView().findViewById<TextView>(R.id.tv_total)
val Fragment.rv_options: RecyclerView get() = requireView().findViewById<RecyclerView>(R.id.rv_options)
val Fragment.btn_sub: View get() = requireView().findViewById<View>(R.id.btn_sub)
val Fragment.btn_add: View get() = requireView().findViewById<View>(R.id.btn_add)
val Fragment.loader_container: View get() = requireView().findViewById<View>(R.id.loader_container)
