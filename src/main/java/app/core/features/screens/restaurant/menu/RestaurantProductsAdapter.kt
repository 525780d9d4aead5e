/*
 * Shows the menu's products as rows of picture, name, price and how many of each the cart holds.
 * Pages are appended through swap, and the cart lines are replaced through updateCartProducts;
 * both redraw the whole list. A row's tap passes its product to onClickListener, or null when the
 * product is not available. The listener is read when the tap happens, so it can be replaced after
 * the rows are bound.
 */
package app.core.features.screens.restaurant.menu

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.elmerio.helpers.ViewUtils
import com.elmerio.model.CartModel
import com.elmerio.model.components.Product
import com.elmerio.optique.R

/**
 * The menu's products: picture, name, price and how many of it the cart holds. A tap hands the
 * product to [onClickListener], or null when it is not available.
 */
class RestaurantProductsAdapter : RecyclerView.Adapter<RestaurantProductsAdapter.Holder>() {
    val data = ArrayList<Product>()
    var onClickListener: (Product?) -> Unit = {}
    /**
     * Stays empty until updateCartProducts is called, so every row's count reads 0 and its label
     * is hidden.
     */
    private var cartProducts: List<CartModel.CartProduct> = emptyList()

    /** Appends a page of products. */
    fun swap(products: ArrayList<Product>) {
        // swap only appends; a first page given twice shows its products twice.
        data.addAll(products)
        notifyDataSetChanged()
    }

    fun updateCartProducts(products: ArrayList<CartModel.CartProduct>?) {
        // A null list is treated as an empty cart.
        cartProducts = products.orEmpty()
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.cell_restaurant_product, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) = holder.bind(data[position])

    override fun getItemCount() = data.size

    inner class Holder(view: View) : RecyclerView.ViewHolder(view) {
        private val image: ImageView = view.findViewById(R.id.iv_product)
        private val name: TextView = view.findViewById(R.id.tv_product_name)
        private val price: TextView = view.findViewById(R.id.tv_product_price)
        private val inCart: TextView = view.findViewById(R.id.tv_cart_quantity)

        fun bind(product: Product) {
            ViewUtils.loadImage(image, product.thumbnail)
            name.text = product.name
            // The sale price is shown only when hasSpecialPrice is true; false or null shows the
            // regular price.
            price.text = (if (product.hasSpecialPrice == true) product.salePrice else product.regularPrice)?.formatWithCheck()
            // Quantities of every cart line with this product's id are added up, a null quantity
            // counting as 0: lines of 2 and 1 give 3.
            val count = cartProducts.filter { it.productId == product.id }.sumOf { it.quantity ?: 0 }
            inCart.text = itemView.context.getString(R.string.in_cart_quantity, count)
            // The label is hidden when the cart holds none of this product.
            ViewUtils.setGone(inCart, count == 0)
            // Only an explicit false marks a product unavailable; a null isAvailable still passes
            // the product.
            itemView.setOnClickListener { onClickListener(product.takeIf { it.isAvailable != false }) }
        }
    }
}
