package com.elmerio.model.components

import com.elmerio.model.components.order.BaseModel

/**
 * Pairs a brand with its products; the list starts empty but can be null.
 */
data class BrandDetailsResponse (val data : ArrayList<Product>? = arrayListOf() , val brand: Brand? = null): BaseModel()
