/*
 * Carries a count and a delete flag as one immutable value.
 */
package com.elmerio.model.eventBus

data class NotificationCart(
      val count: Int,
      val isDelete: Boolean)
