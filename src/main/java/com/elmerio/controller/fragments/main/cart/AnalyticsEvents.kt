package com.elmerio.controller.fragments.main.cart

/** The analytics names of a cart line's quantity going up or down. */
object AnalyticsEvents {
    const val ADD_TO_CART = "add_to_cart"
    const val REMOVE_FROM_CART = "remove_from_cart"
}
