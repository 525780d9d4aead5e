/*
 * Recursive category node where items holds child StoreCategory nodes to any depth.
 */
package com.elmerio.model

import com.google.gson.annotations.SerializedName

data class StoreCategory(
    var id: String? = null,
    @SerializedName("id_")
    var numId: Long? = null,
    var name: String? = null,
    var url: String? = null,
    var items: ArrayList<StoreCategory>? = null
) {
    /**
     * Declared outside the constructor, so these flags are left out of equals, hashCode, copy and
     * toString.
     */
    var hasThirdLevel: Boolean = false
    var isOpen: Boolean = false
}
