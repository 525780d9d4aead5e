/*
 * Holds a customer's display data; every field is optional and nullable.
 */
package com.elmerio.model.components

data class Customer(
    val name: String? = null,
    val avatar: String? = null,
    val city: String? = null
)
