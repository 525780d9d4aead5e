package app.common.data

/** How a product list is laid out: a grid (Vertical, tab 0) or a linear list (Horizontal, tab 1). */
enum class ListType { Vertical, Horizontal }
