package app.core.utils

/** The kinds of message shown as HTML: [Rating] is the thanks after an order's rating. */
enum class RatingMessageType { Rating }
