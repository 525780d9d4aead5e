package com.elmerio

/**
 * The kinds of in-app message: a success or a danger (error) alert.
 */
object MessageAlert {
    enum class Type { SUCCESS, DANGER }
}
