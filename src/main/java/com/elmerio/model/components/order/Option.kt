/*
 * Pairs an option's id and name with its Value; all three fields are declared non-null.
 */
package com.elmerio.model.components.order

data class Option(
    val id: Int,
    val name: String,
    val value: Value
)
