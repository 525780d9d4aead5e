package app.common.ui

/** A layout dimension: match the parent, wrap the content, or none (a pixel size is given instead). */
enum class LayoutSize(val value: Int) { FILL(-1), WRAP(-2), NONE(0) }
