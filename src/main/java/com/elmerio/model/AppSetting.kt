/*
 * Holds app-wide settings parsed from JSON with Gson, where nested data classes mirror nested JSON
 * objects and @SerializedName maps snake_case keys onto Kotlin properties. Because every
 * constructor parameter has a default, Kotlin also emits a no-arg constructor, so keys absent from
 * the JSON keep the defaults shown here.
 */
package com.elmerio.model

import com.google.gson.annotations.SerializedName
import java.util.ArrayList

data class AppSetting(
    val maintenance: Maintenance? = Maintenance(),
    val guest: Guest? = Guest(),
    val auth: Auth? = Auth(),
    @SerializedName("default_theme") val defaultTheme: Boolean? = null,
    @SerializedName("can_re_order") val canReOrder: Boolean? = null,
    val providers: ArrayList<String>? = null,
    val services: ServicesModel? = null,
    @SerializedName("is_feedback_enabled") val isFeedbackEnabled: Boolean? = false,
    @SerializedName("is_page_feedback_enabled") val isPageFeedbackEnabled: Boolean? = false,
    @SerializedName("quick_checkout") val quickCheckout: QuickCheckout? = null,
    val rating: RatingInformation = RatingInformation()
) {

    /**
     * All three flags are non-null and default to true, so a response without a rating object
     * leaves every rating section enabled.
     */
    data class RatingInformation(
        @SerializedName("testimonials_enabled") val testimonialsEnabled: Boolean = true,
        @SerializedName("shipping_enabled") val shippingEnabled: Boolean = true,
        @SerializedName("products_enabled") val productsEnabled: Boolean = true,
    )

    data class ServicesModel(
        val intercom: IntercomModel? = null,
        @SerializedName("google_maps")val googleMaps: GoogleMapsModel? = null,
        val zendesk: ZendeskModel? = null
    )
    data class IntercomModel(
        @SerializedName("app_id") val appId: String? = null,
        @SerializedName("android_sdk_id") val androidSdkId: String? = null
    )
    data class GoogleMapsModel(
        val apiKey: String? = null
    )

    data class ZendeskModel(
        val id: String? = null,
        @SerializedName("client_id") val clientId: String? = null,
        @SerializedName("zendesk_url") val zendeskUrl: String? = null
    )
    /**
     * Every Auth flag defaults to true, so a missing auth object permits both email and mobile and
     * requires email.
     */
    data class Auth(
        @SerializedName("email_allowed") val emailAllowed: Boolean? = true,
        @SerializedName("mobile_allowed") val mobileAllowed: Boolean? = true,
        @SerializedName("email_required") val emailRequired: Boolean? = true
    )

    data class Guest(
        @SerializedName("can_directly_publish_comments") val canDirectlyPublishComments: Boolean? = false,
        @SerializedName("can_add_feedback") val canAddFeedback: Boolean? = false
    )


    /// Maintenance
    data class Maintenance(
        val status: MaintenanceType? = MaintenanceType.Active,
        val title: String? = "",
        val message: String? = ""
    )
    /**
     * Gson matches the strings "active" and "inactive"; an unrecognised string deserializes to
     * null rather than either constant.
     */
    enum class MaintenanceType {
        @SerializedName("active")
        Active,

        @SerializedName("inactive")
        NotActive
    }

    //Quick Checkout
    data class QuickCheckout(
        val status: Boolean? = null,
        val data: Data? = null
    )
    /**
     * enabled, emailRequired and showTerms are Long, so these flags are read as JSON numbers, not
     * booleans.
     */
    data class Data(
        val title: String? = null,
        @SerializedName("sub_title") val subTitle: String? = null,
        @SerializedName("thanks_msg") val thanksMsg: String? = null,
        @SerializedName("button_placeholder") val buttonPlaceholder: String? = null,
        val enabled: Long? = null,
        @SerializedName("email_required") val emailRequired: Long? = null,
        @SerializedName("show_terms") val showTerms: Long? = null,
        val customize: Customize? = null,
        @SerializedName("button_alert_placeholder") val buttonAlertPlaceholder: String? = null
    )
    data class Customize(val color: QuickCheckoutTheme? = null)
    /**
     * The color is matched against these exact hex strings; any other color value becomes null.
     */
    enum class QuickCheckoutTheme {
        @SerializedName("#f3f3f3") Gray,
        @SerializedName("#ffffff") White
    }
}
