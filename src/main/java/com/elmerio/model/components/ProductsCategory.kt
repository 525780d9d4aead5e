package com.elmerio.model.components

import com.google.gson.annotations.SerializedName
import com.elmerio.model.components.order.BaseModel

/**
 * A page of products with its sort options, beside the envelope fields (pagination included).
 */
data class ProductsCategory(
    val data: ArrayList<Product>? = null,
    @SerializedName("sort_options") val sortOptions: ArrayList<SortOption>? = null
) : BaseModel() {
    /**
     * One sort choice: id is sent back as the sort key, name is shown.
     */
    data class SortOption(
        val id: String? = null,
        val name: String? = null
    )
}
