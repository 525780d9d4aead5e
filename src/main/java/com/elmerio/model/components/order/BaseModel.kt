package com.elmerio.model.components.order

import com.google.gson.annotations.SerializedName
import com.elmerio.model.components.Pagination

/**
 * The API envelope (success, status, message, error, pagination) every answer carries; open so
 * response models add their own top-level fields beside it.
 *
 * The envelope's `status` number is kept in [statusCode], which is transient: subclasses such as
 * [Order] own a JSON field named `status`, and Gson refuses two fields with one JSON name.
 */
open class BaseModel(
    val success: Boolean? = null,
    @field:Transient val statusCode: Int? = null,
    val message: String? = null,
    val error: Error? = null,
    val pagination: Pagination? = null
) {
    /**
     * The error block of a failed answer; arrayErrorMessages holds the messages joined by new lines.
     */
    data class Error(
        val code: String? = null,
        @SerializedName("array_error_messages")
        internal val arrayErrorMessages: String? = null
    )
}
