package com.elmerio.model.components

/**
 * A special offer shown on a product page; get lists the products and tags the offer applies to.
 */
data class SpecialOffer(
    val id: Long? = null,
    val title: String? = null,
    val get: BuyOffers? = null
) {
    /**
     * What the offer gives: products, tags, or both.
     */
    data class BuyOffers(
        val products: ArrayList<Product>? = null,
        val tags: ArrayList<Tag>? = null
    )
}
