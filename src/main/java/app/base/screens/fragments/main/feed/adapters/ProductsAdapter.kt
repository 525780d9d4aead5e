package app.base.screens.fragments.main.feed.adapters

import app.base.screens.fragments.shared.products.ProductsGridAdapter
import com.elmerio.model.components.Product

/** The home tab's product list in its grid layout: one card per product, with the callbacks of [ProductsGridAdapter]. */
class ProductsAdapter(products: ArrayList<Product>) : ProductsGridAdapter(products, false)
