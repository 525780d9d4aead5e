package com.elmerio.model

/**
 * value is typed Any and stays mutable, unlike id and optionName.
 */
data class SelectedOption(
    val id: Long? = null,
    var value: Any? = null,
    val optionName: String? = null,
    var valueName: String? = null
)
