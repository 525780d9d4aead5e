/*
 * Serializable alert holding title, body, optional id and type data, and a mutable foreground
 * flag.
 */
package com.elmerio.model

import java.io.Serializable

data class NotificationAlert(
    val title: String?,
    val body: String?,
    var additionalData : AdditionalData? = null,
    var isForeground: Boolean = false
) : Serializable {
    data class AdditionalData(val id: Long?, val type : String?) : Serializable
}
