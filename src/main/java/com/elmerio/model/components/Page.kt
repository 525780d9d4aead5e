/*
 * Holds a page's id, name and content, each a nullable string.
 */
package com.elmerio.model.components

data class Page(
    val id: String?,
    val name: String?,
    val content: String?
)
