/*
 * Shows one store category's products in a staggered grid that pages as the user scrolls. The
 * inflated view, adapter, pagination and loading flag live in ProductsRestaurantViewModel.
 * Requests go through loadProducts, and the view model's responseCallback hands each converted
 * page to applyProductsCategory, which clears the loading flag and stores the new pagination. On
 * page 1 it also clears the adapter's data, then it swaps in the items. Tapping a product opens a
 * details sheet from a cached copy, or asks the view model for details when none is cached. Cart
 * contents from the activity-wide shared view model reach the adapter on each change and on
 * resume.
 */
package com.elmerio.controller.fragments.restaurant.menu

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import app.core.storage.FavoritesStorage
import com.elmerio.helpers.asModel
import com.elmerio.helpers.toJson
import com.elmerio.helpers.isTablet
import com.elmerio.helpers.validate
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.elmerio.controller.fragments.RestaurantBaseFragment
import com.elmerio.model.SharedMenuViewModel
import com.elmerio.model.StoreCategory
import com.elmerio.model.components.Pagination
import com.elmerio.model.components.Product
import com.elmerio.model.components.ProductDetails
import com.elmerio.model.components.ProductsCategory
import com.elmerio.model.enums.FragmentFunctionType
import com.elmerio.optique.R
import kotlinx.android.synthetic.main.fragment_products_restaurant.*
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class ProductsRestaurantFragment : RestaurantBaseFragment() {

    companion object {
        /**
         * Used only when the fragment has no arguments; a missing key already reads as 0.
         */
        const val defaultIndex = 0
    }


    private lateinit var lManager: StaggeredGridLayoutManager
    /**
     * Parsed once from the JSON in arg_object, with a default StoreCategory when there are no
     * arguments; its id and numId shape every page request.
     */
    val storeCategory: StoreCategory by lazy {
        arguments?.getString("arg_object", "")
            ?.let { Gson().fromJson(it, StoreCategory::class.java) } ?: StoreCategory()
    }

    private var detailsSheet: RestaurantProductDetailsSheetFragment? = null


    private val position: Int by lazy { arguments?.getInt("arg_position") ?: defaultIndex }
    /**
     * Optional first page handed in by the caller; when present, onViewCreated shows it instead of
     * requesting one.
     */
    private val productsCategory: ProductsCategory? by lazy {
        Gson().fromJson(arguments?.getString("arg_products_category") ?: "", object :
            TypeToken<ProductsCategory>() {}.type)
    }

    val viewModel: ProductsRestaurantViewModel by lazy {
        ViewModelProvider(this).get(ProductsRestaurantViewModel::class.java)
    }

    /**
     * Scoped to the activity, so other fragments of it share the same cart and menu data.
     */
    val sharedViewModel: SharedViewModel by lazy {
        ViewModelProvider(requireActivity()).get(SharedViewModel::class.java)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Later onCreateView calls return this same view, with its items, instead of inflating
        // again.
        if (viewModel.anchorView == null) {
            viewModel.anchorView =
                inflater.inflate(R.layout.fragment_products_restaurant, container, false)
        }
        return viewModel.anchorView
    }

    override fun onDestroy() {
        super.onDestroy()
        // The kept view holds this activity's context: a new activity (a rotation) inflates and
        // sets up its own, from the first page, as no answer to the old view's requests comes.
        viewModel.anchorView = null
        viewModel.pagination = Pagination()
        viewModel.loading = false
    }

    override fun onResume() {
        super.onResume()
        // Cart state is pushed only when the grid already shows items; the safe call covers a
        // missing view.
        if ((rv_products?.childCount ?: 0) != 0) {
            viewModel.adapter.updateCartProducts(sharedViewModel.cartProducts.value)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Pull to refresh restarts from an empty Pagination rather than the current page.
        swipe_refresh.setOnRefreshListener {
            loadProducts(pagination = Pagination())
        }
        // Two columns on tablets, one otherwise.
        lManager = StaggeredGridLayoutManager(
            if (context?.isTablet() == true) 2 else 1,
            StaggeredGridLayoutManager.VERTICAL
        )
        if (productsCategory == null) {
            loadProducts(pagination = viewModel.pagination)
        } else {
            // Category data passed in the arguments is shown from its first page after a short delay
            lifecycleScope.launch {
                // Page 1 makes applyProductsCategory clear the adapter first, and passing true
                // keeps this page out of the shared menu.
                productsCategory?.pagination?.currentPage = 1
                viewModel.pagination = productsCategory?.pagination ?: Pagination()
                delay(200)
                applyProductsCategory(productsCategory, true)
            }
        }
        rv_products.apply {
            layoutManager = lManager
            setHasFixedSize(true)
            setItemViewCacheSize(20)
            adapter = viewModel.adapter
            // A kept view still has the listener of its last setup.
            clearOnScrollListeners()
            addOnScrollListener(ProductsPaginationListener(lManager, 10, this@ProductsRestaurantFragment))
        }

        // Every response the view model delivers is shown through applyProductsCategory.
        viewModel.responseCallback = { applyProductsCategory(it.data.asModel()) }
        viewModel.adapter.onClickListener = { product ->
            if (product != null) {
                // Looks up details cached by saveProductDetails under the product's id.
                val productDetails = FavoritesStorage.get(
                    requireContext(),
                    "product_details_api${product.id!!}",
                    ProductDetails::class.java
                )
                // A null from validate() falls through to requesting the details from the view
                // model.
                productDetails.validate()?.let { details ->
                    showProductDetailsSheet(details)
                } ?: run {
                    // Same view-model call as loadProducts, but with 0 instead of 8 or 9 and the
                    // product's id in place of the category's numId.
                    ProductsRestaurantViewModel.`loadProducts$default`(viewModel, viewLifecycleOwner, 0, null, "", "", "", product.id ?: 0L, Pagination(), 188)
                }
            } else {
                // A null product is reported as sold out.
                callback?.onFragmentFunction(
                    FragmentFunctionType.ShowElmerioFailedToast,
                    getString(R.string.sold_out)
                )
            }
        }
        sharedViewModel.cartProducts.observe(viewLifecycleOwner, Observer { products ->
            viewModel.adapter.updateCartProducts(products)
        })
    }

    /**
     * Example: storeCategory id "shoes" sends 8, id "offers" or no id sends 9, and numId 42 is
     * sent as "42", or "" when numId is null.
     */
    fun loadProducts(response: String? = null, pagination: Pagination?) {
        ProductsRestaurantViewModel.`loadProducts$default`(
            viewModel, viewLifecycleOwner,
            if (storeCategory.id != null && storeCategory.id != "offers") 8 else 9,
            null,
            "", storeCategory.numId?.toString() ?: "", "", 0L,
            pagination, 104
        )
    }

    /**
     * With null data nothing changes, including the loading flag. A refresh result on page 1 with
     * isLoading false updates the shared menu, clears the adapter and swaps in the items; a page 3
     * result only swaps its items in.
     */
    private fun applyProductsCategory(productsCategory: ProductsCategory?, isLoading: Boolean = false) {
        productsCategory?.data?.let {
            viewModel.loading = false
            // The stored pagination feeds isLastPage through next and loadMore through
            // currentPage.
            viewModel.pagination = productsCategory.pagination ?: Pagination()
            if (viewModel.pagination.currentPage == 1 && !isLoading) {
                sharedViewModel.sharedMenu.value = SharedMenuViewModel(
                    position = position,
                    products = productsCategory
                )
            }
            val cp = ArrayList<Product>()
            cp.addAll(it)
            if (viewModel.pagination.currentPage == 1) {
                viewModel.adapter.data.clear()
            }
            viewModel.adapter.swap(cp)
            // The lifecycle scope runs this on the main thread, and ?. skips it once the view is
            // gone.
            lifecycleScope.launch {
                swipe_refresh?.isRefreshing = false
            }
        }
    }

    private fun showProductDetailsSheet(it: ProductDetails?) {
        if (it == null) return
        // Nothing is shown without a fragment manager.
        fragmentManager?.let { fm ->
            detailsSheet = RestaurantProductDetailsSheetFragment().apply {
                arguments = Bundle().apply {
                    putBoolean("is_from_product_details", true)
                    putString("product_details", it.toJson())
                }
            }
            // Caching here lets the next tap on this product open the sheet without a request.
            saveProductDetails(it)
            detailsSheet?.show(fm, "RestaurantProductDetailsSheetFragment")
        }
    }

    /**
     * Details and their id must be non-null; an id of 15 is stored under product_details_api15.
     */
    fun saveProductDetails(details: ProductDetails?) {
        FavoritesStorage.save(
            requireContext(),
            details!!,
            "product_details_api${details.id!!}"
        )
    }

}
