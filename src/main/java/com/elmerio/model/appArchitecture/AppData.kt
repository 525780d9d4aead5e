package com.elmerio.model.appArchitecture

import com.google.gson.annotations.SerializedName

/**
 * The app's own configuration (the `app` object of GET settings): store id, web base URL, auth
 * switches, theme, tab bar, app bar, colours, font and component styles. Every field has a
 * default, so `AppData()` is a valid empty configuration.
 */
data class AppData(
    val id: Long? = null,
    /** The web origin plus "/web", without a trailing slash. */
    @SerializedName("base_url") val baseURL: String? = null,
    @SerializedName("auth_forced") val authForced: Boolean? = null,
    @SerializedName("theme_type") val themeType: ThemeType? = null,
    @SerializedName("tab_bar") val tabBar: TabBar? = null,
    @SerializedName("app_bar") val appBar: AppBar? = null,
    val colors: Colors? = null,
    val font: String? = null,
    @SerializedName("auth_via_mobile") val authViaMobile: Boolean? = null,
    @SerializedName("email_required_for_registration") val emailRequiredForRegistration: Boolean? = null,
    @SerializedName("components_style") val componentsStyle: ComponentsStyle? = null
) {
    /**
     * The action bar settings; iconsColor is an ARGB value.
     */
    data class AppBar(
        @SerializedName("icons_color") val iconsColor: Long? = null
    )

    /**
     * The theme colours as "#RRGGBB"; joker is null when no accent colour is set.
     */
    data class Colors(
        val app: String? = null,
        @SerializedName("action_bar") val actionBar: String? = null,
        val icon: String? = null,
        val joker: String? = null,
        @SerializedName("text_joker") val textJoker: String? = null,
        val button: String? = null
    )

    /** default: the shop; restaurant: the strip's categories open the menu. */
    enum class ThemeType {
        /**
         * Gson maps the JSON value "default" to default_ in both directions. Renaming default_
         * leaves the JSON unchanged, but renaming restaurant changes it.
         */
        @SerializedName("default")
        default_,
        restaurant
    }
}
