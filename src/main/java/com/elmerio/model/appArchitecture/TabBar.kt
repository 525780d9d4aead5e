package com.elmerio.model.appArchitecture

import com.elmerio.model.appArchitecture.enums.ScreenType

/**
 * The bottom tab bar of the app: its tabs in display order.
 */
data class TabBar(
    val tabs: ArrayList<Tab>? = null
) {
    /**
     * One tab: the screen it opens and its label.
     */
    data class Tab(
        val type: ScreenType? = null,
        val text: String? = null
    )
}
