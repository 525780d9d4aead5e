/*
 * Turns a successful product-details answer into navigation to the details screen, with the
 * product's name, its JSON and its id as arguments. When `succeeded` returns false for a result,
 * nothing more happens.
 */
package app.core.ui.controller.main.categories

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.navigation.fragment.NavHostFragment
import app.core.common.results.AnalyticsResult
import app.core.controller.fragments.auth.verification.succeeded
import com.elmerio.appTool.FragmentCallback
import com.elmerio.model.ResponseModel
import com.elmerio.model.components.ProductDetails
import com.elmerio.model.enums.FragmentFunctionType
import com.elmerio.optique.R
import com.google.gson.Gson

/**
 * Opens a product's details from its type-0 answer (arguments "product" as JSON and
 * "product_id"); the loader shows meanwhile, a failure shows the server's text.
 */
class ProductDetailsObserver<T>(private val fragment: Fragment) : Observer<AnalyticsResult<*>> {
    override fun onChanged(result: AnalyticsResult<*>) {
        // When the activity is not a `FragmentCallback`, null is passed on and `succeeded` decides
        // alone.
        if (!succeeded(fragment.activity as? FragmentCallback, result)) return
        // The answer must be a `ResponseModel` wrapping `ProductDetails`; any other shape throws
        // `ClassCastException`.
        val details = (result.data as ResponseModel<*>).data as ProductDetails
        NavHostFragment.findNavController(fragment).navigate(R.id.action_global_productDetailsFragment,
            Bundle().apply {
                putString("the_title", details.name)
                putString("product", Gson().toJson(details))
                // A product with no id is passed as 0.
                putLong("product_id", details.id ?: 0L)
            })
    }
}
