package com.elmerio.model.eventBus

/**
 * EventBus event posted after login, carrying the new user token (null when logged out).
 */
data class NotificationToken(
    val token: String? = null
)
