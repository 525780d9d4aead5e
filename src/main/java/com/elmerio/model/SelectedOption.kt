package com.elmerio.model

/**
 * value is typed Any and stays mutable, unlike id and optionName.
 */
data class SelectedOption(
    val id: Long? = null,
    var value: Any? = null,
    val optionName: String? = null,
    var valueName: String? = null
) {
    /** The option a value picked in the cart's option dialog belongs to. */
    var productOptionId: Long? = null
}
