/*
 * Mutable slider entry whose isSelect flag starts false; other fields default to null.
 */
package com.elmerio.model

data class RestaurantSliderMenu(
    var id: Long? = null,
    var name: String? = null,
    var icon: String? = null,
    var isSelect: Boolean = false,
    var loginItem: String? = null


)
