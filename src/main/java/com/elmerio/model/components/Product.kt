/*
 * Models a product with Gson field mappings and converts it into a ProductDetails. Cart selection
 * and quantity live in the class body, not the constructor, so they are mutable state kept beside
 * the parsed fields. The conversion copies the shared fields and merges the two availability flags
 * into one boolean.
 */
package com.elmerio.model.components

import com.google.gson.annotations.SerializedName
import com.elmerio.model.components.order.Image
import com.elmerio.model.components.order.Price
import com.elmerio.model.components.order.Promotion

open class Product(
    var id: Long? = null,
    var promotion: Promotion? = null,
    @SerializedName("is_available")
    var isAvailableForProductDetails: Boolean? = null,
    var isAvailable: Boolean? = null,
    val sku: String? = null,
    var name: String? = null,
    @SerializedName("sale_price")
    var salePrice: Price? = null,
    val currency: String? = null,
    var url: String? = null,
    val thumbnail: String? = null,
    val image: Image? = null,
    @SerializedName("has_special_price")
    var hasSpecialPrice: Boolean? = null,
    @SerializedName("regular_price")
    var regularPrice: Price? = null,
    @SerializedName("starting_price")
    var startingPrice: Price? = null,
    var favorite: Favorite? = null
) {
    /**
     * Cart selection state, declared in the body so it stays out of the constructor and starts
     * unselected.
     */
    var isSelectedInCart = false
    /**
     * Defaults to one item but is nullable, so a caller may clear it.
     */
    var quantityInCart: Int? = 1

    /**
     * Fields not assigned below are left as the fresh ProductDetails() holds them.
     */
    internal fun convertProductModelToProductDetails(): ProductDetails {
        val productDetails = ProductDetails()

        productDetails.id = this.id
        // Always yields a one-element list, even when thumbnail is null.
        productDetails.images = ArrayList<ProductDetails.Image>().apply {
            add(
                ProductDetails.Image(
                    thumbnail = this@Product.thumbnail,
                    type = ProductDetails.ImageType.image
                )
            )
        }
        productDetails.name = this.name
        productDetails.url = this.url
        productDetails.promotion = this.promotion
        productDetails.regularPrice = this.regularPrice
        productDetails.salePrice = this.salePrice
        productDetails.isAvailable = this.isAvailable
        // True when either flag is true, with null counting as false; for example, is_available
        // null and isAvailable true gives true.
        productDetails.isAvailableForProductDetails = this.isAvailableForProductDetails == true
                || this.isAvailable == true
        productDetails.hasSpecialPrice = this.hasSpecialPrice

        return productDetails
    }

    /**
     * Carries only a status flag, unlike the package-level Favorite, which also holds an id and a
     * product.
     */
    data class Favorite(
        var status: Boolean? = null
    )
}
