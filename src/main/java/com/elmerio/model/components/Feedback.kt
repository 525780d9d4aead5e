/*
 * Holds a feedback entry's text and rating, both nullable without defaults.
 */
package com.elmerio.model.components

data class Feedback(
    val content: String?,
    val rating: Float?
)
