package com.elmerio.model.appArchitecture.enums

/**
 * The screen a tab-bar tab opens; the constant names are the JSON values.
 */
enum class ScreenType {
    /**
     * A renamed constant makes Gson read that tab's type as null.
     */
    Home,
    Category,
    Cart,
    Notification,
    Settings,
    Profile,
    Branches
}
