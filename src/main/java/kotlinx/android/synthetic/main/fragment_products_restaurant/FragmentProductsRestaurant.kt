// What the Kotlin Android Extensions plugin generated for layout fragment_products_restaurant (the
// plugin is gone from Kotlin 2): one view lookup per id the importing fragment reads.
package kotlinx.android.synthetic.main.fragment_products_restaurant

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.elmerio.optique.R

/**
 * requireView throws while the fragment has no view; every access looks the view up afresh.
 */
val Fragment.rv_products: RecyclerView get() = requireView().findViewById<RecyclerView>(R.id.rv_products)
val Fragment.swipe_refresh: SwipeRefreshLayout get() = requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh)
