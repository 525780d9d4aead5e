// What the Kotlin Android Extensions plugin generated for layout fragment_product_options (the
// plugin is gone from Kotlin 2): one view lookup per id the importing fragment reads.
package kotlinx.android.synthetic.main.fragment_product_options

import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.elmerio.optique.R

/**
 * requireView throws while the fragment has no view. Every access is a fresh lookup, and the !!
 * throws if the id is absent.
 */
val Fragment.tv_total_cart: TextView get() = requireView().findViewById<TextView>(R.id.tv_total_cart)!!
val Fragment.rv_options: RecyclerView get() = requireView().findViewById<RecyclerView>(R.id.rv_options)!!
val Fragment.btn_add_cart: TextView get() = requireView().findViewById<TextView>(R.id.btn_add_cart)!!
val Fragment.tv_cart_total: TextView get() = requireView().findViewById<TextView>(R.id.tv_cart_total)!!
val Fragment.progressParContainer: View get() = requireView().findViewById<View>(R.id.progressParContainer)!!
