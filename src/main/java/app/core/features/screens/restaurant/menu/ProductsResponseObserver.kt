package app.core.features.screens.restaurant.menu

import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Observer
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.core.common.results.AnalyticsResult
import com.elmerio.controller.fragments.restaurant.menu.ProductsRestaurantFragment
import com.elmerio.controller.fragments.restaurant.menu.ProductsRestaurantViewModel
import com.elmerio.helpers.asModel
import com.elmerio.helpers.validate
import com.elmerio.model.ResponseModel
import com.elmerio.model.components.ProductDetails
import com.elmerio.model.enums.FragmentFunctionType
import com.elmerio.optique.R

/**
 * The menu's product requests: a page of products goes to the view model's callback; a product's
 * details (type 0) are kept and then opened as a tap on the product opens them; a failure ends the
 * loading and is shown. Details the sheet cannot open (no id or price) are dropped rather than
 * asked for again.
 */
class ProductsResponseObserver<T : AnalyticsResult<*>>(private val viewModel: ProductsRestaurantViewModel) : Observer<T> {
    override fun onChanged(result: T) {
        // Without an anchor view the result is dropped; findFragment throws if the view is not
        // inside a fragment.
        val view = viewModel.anchorView ?: return
        val fragment = FragmentManager.findFragment<ProductsRestaurantFragment>(view)
        when (result.status) {
            // Only request 0 is handled here; every other success goes to the view model's
            // callback.
            AnalyticsResult.Status.SUCCESS -> if (result.requestType == 0) {
                // Details that validate turns down end the handling here, without being saved or
                // opened.
                val details = result.data.asModel<ResponseModel<ProductDetails>>()?.data.validate() ?: return
                fragment.saveProductDetails(details)
                // An unavailable product reaches the listener as null, as a tap on it in the list
                // does.
                viewModel.adapter.onClickListener(details.takeIf { it.isAvailable != false })
            } else viewModel.responseCallback?.invoke(result)
            AnalyticsResult.Status.FAILED -> {
                // A failure ends the loading and the pull-to-refresh spinner before the server's
                // text is shown.
                viewModel.loading = false
                view.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh).isRefreshing = false
                fragment.callback?.onFragmentFunction(FragmentFunctionType.ShowElmerioFailedToast, result.alertMessage)
            }
            else -> Unit
        }
    }
}
