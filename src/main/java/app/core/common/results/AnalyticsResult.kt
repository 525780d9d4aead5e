package app.core.common.results

/**
 * One state of a server request as the request classes hand it to the screens: IN_PROGRESS when it
 * starts, then SUCCESS with the parsed answer or FAILED with the parsed error envelope (null when no
 * answer came), then COMPLETE. [requestType] is the type code the caller passed, and [alertMessage]
 * the server's sentence for the user (the failure text on FAILED).
 */
class AnalyticsResult<T>(
    @JvmField val status: Status,
    @JvmField val data: T? = null,
    @JvmField val requestType: Int = 0,
    @JvmField val alertMessage: String? = null
) {
    /**
     * A request runs through IN_PROGRESS, then SUCCESS or FAILED, then COMPLETE.
     */
    enum class Status { SUCCESS, FAILED, IN_PROGRESS, COMPLETE }
}
