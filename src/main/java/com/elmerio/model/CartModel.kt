/*
 * Holds a cart as Gson reads it from JSON. SerializedName maps snake_case keys to Kotlin
 * properties, and every property is nullable with a default, so a missing key keeps that default.
 * CartModel carries the line items as CartProduct entries, along with totals, coupon and
 * free-shipping data. A CartProduct can be turned into a ProductDetails for product screens, and
 * its option lists can be deep-copied so edits don't reach the cart's own objects.
 */
package com.elmerio.model

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import com.google.gson.reflect.TypeToken
import com.elmerio.model.components.ProductDetails
import com.elmerio.model.components.ProductOption
import com.elmerio.model.components.order.Price

data class CartModel(
    val id: Long? = null,
    val items: List<CartProduct>? = null,
    @SerializedName("require_shipping") val requireShipping: Boolean? = null,
    @SerializedName("cart_total") val cartTotal: Price? = null,
    val coupon: Coupon? = null,
    @SerializedName("free_shipping") val freeShipping: FreeShipping? = null,
) {

    data class CartProduct(
        val id: Long? = null,
        @SerializedName("product_id") val productId: Long? = null,
        val url: String? = null,
        @Suppress("unused") var quantity: Int? = null,
        @Suppress("unused") val notes: String? = null,
        val name: String? = null,
        @SerializedName("active_advance") val activeAdvance: Boolean? = null,
        var skus: ArrayList<ProductDetails.Sku>? = arrayListOf(),
        @SerializedName("regular_price") val regularPrice: Price? = null,
        val price: Price? = null,
        val image: String? = null,
        val type: String? = null,
        @SerializedName("hide_quantity") val hideQuantity: Boolean? = null,
        @SerializedName("sale_price") val salePrice: Price? = null,
        @SerializedName("has_special_price") val hasSpecialPrice: Boolean? = null,
        @SerializedName("max_items_per_user") val maxItemsPerUser: Int? = null,
        @SerializedName("weight_label") val weightLabel: String? = null,
        val features: Features? = null,
        @SerializedName("discount_details") val discountDetails: DiscountDetails? = null,
        @SerializedName("uploaded_files") val uploadedFiles: ArrayList<UploadedFiles>? = null,
        val options: ArrayList<ProductOption>? = null,
        @SerializedName("selected_options") val selectedOptions: ArrayList<SelectedOption>? = null
    ) {
        /**
         * Builds a ProductDetails from this cart line by copying its name, prices, skus and
         * special-price flag. The cart thumbnail becomes the only image.
         */
        internal fun convertCartModelToProductModel() =
            ProductDetails().apply {
                // Starts a fresh list so the result has exactly one image whatever ProductDetails
                // begins with; the following !! depends on this assignment.
                images = arrayListOf()
                images!!.add(
                    ProductDetails.Image(
                        thumbnail = this@CartProduct.image,
                        type = ProductDetails.ImageType.image
                    )
                )
                // Takes productId rather than the cart line's own id, so the result points at the
                // catalog product.
                id = this@CartProduct.productId
                name = this@CartProduct.name
                regularPrice = this@CartProduct.regularPrice
                salePrice = this@CartProduct.salePrice
                // Both availability flags are set to true no matter what the cart data says.
                isAvailable = true
                skus = this@CartProduct.skus
                isAvailableForProductDetails = true
                hasSpecialPrice = this@CartProduct.hasSpecialPrice
            }

        // Deep-copies the cart options through a JSON round trip
        internal fun copyOption(options: ArrayList<ProductOption>): ArrayList<ProductOption> {
            // Serializes the list to a JSON string and parses it back. Every element in the
            // returned list is a new object, so changing it leaves this cart line's options
            // untouched. The TypeToken keeps the element type, so Gson builds ProductOption
            // objects.
            return Gson().fromJson(
                Gson().toJson(options).toString(),
                object : TypeToken<ArrayList<ProductOption>>() {}.type
            )
        }

        // Deep-copies the selected cart options through a JSON round trip
        internal fun copySelectedOption(options: ArrayList<SelectedOption>): ArrayList<SelectedOption> {
            // Works the same way as copyOption but for SelectedOption, again returning new objects
            // independent of the originals.
            return Gson().fromJson(
                Gson().toJson(options).toString(),
                object : TypeToken<ArrayList<SelectedOption>>() {}.type
            )
        }
    }

    /**
     * With Gson's standard enum handling, type is filled only when the JSON string equals one of
     * the CouponType constant names; any other string leaves it null.
     */
    data class Coupon(
        var name: String? = null,
        val type: CouponType? = null,
        @Suppress("unused") val value: Double? = null
    )

    /**
     * remainingToFreeShipping gives the amount still needed before free shipping applies.
     */
    data class FreeShipping(
        @SerializedName("remaining_to_free_shipping") val remainingToFreeShipping: Price? = null,
        @Suppress("unused") @SerializedName("has_free_shipping") val hasFreeShipping: Boolean? = null
    )

    data class DiscountDetails(
        @Suppress("unused") @SerializedName("item_total_price") val itemTotalPrice: Price? = null,
        @Suppress("unused") @SerializedName("special_price") val specialPrice: Price? = null,
        @Suppress("unused") @SerializedName("is_free") val isFree: Boolean? = null,
        @Suppress("unused") @SerializedName("has_free_items") val hasFreeItems: Boolean? = null,
        @Suppress("unused") val name: String? = null,

        )

    data class UploadedFiles(
        @Suppress("unused") val id: Long? = null,
        @Suppress("unused") var url: String? = null
    )

    data class Features(
        @SerializedName("upload_file") val uploadFile: Boolean? = null,
        @Suppress("unused") val note: Boolean? = null
    )

    /** The cart request codes of the cart screen's item changes. */
    object CART {
        const val ADD = 8
        const val UPDATE = 5
        const val DELETE = 6
        const val CLEAR = 10
    }

    /**
     * The constants are lowercase so their names match the JSON values directly, with no
     * SerializedName needed.
     */
    enum class CouponType {
        fixed,
        percentage
    }
}
