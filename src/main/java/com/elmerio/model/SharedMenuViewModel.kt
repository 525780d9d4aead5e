/*
 * Immutable pairing of an Int position with one ProductsCategory; both are required.
 */
package com.elmerio.model

import com.elmerio.model.components.ProductsCategory

data class SharedMenuViewModel(val position:Int, val products:ProductsCategory)
