/*
 * Describes how the app's components should look, as nested style objects read from JSON by Gson
 * field names. The top object holds the slider indicator, the product cell style and the product
 * details style, and each is picked from an enum. Every constructor parameter has a default, so a
 * part that is not given falls back to dot-animated indicators, wide buttons, normal fitted
 * images, label badges and large detail images.
 */
package com.elmerio.model.appArchitecture

import com.google.gson.annotations.SerializedName

data class ComponentsStyle(
   @SerializedName("slider_indicator_type") val sliderIndicatorType: IndicatorType = IndicatorType.dotedAnimation,
   @SerializedName("product_cell") val productCellStyle: ProductCellStyle = ProductCellStyle(),
   @SerializedName("product_details") val productDetails: ProductDetails = ProductDetails()){

   data class ProductCellStyle(
      @SerializedName("button_type") val buttonType: ProductCellButtonType = ProductCellButtonType.wide,
      @SerializedName("image_size") val imageSize: ProductCellImageSize = ProductCellImageSize.normal,
      @SerializedName("image_type") val imageType: ProductCellImageType = ProductCellImageType.fit,
      @SerializedName("show_favorite_button") val showFavoriteButton: Boolean = false,
      @SerializedName("badge_type") val badgeType: ProductCellBadgeType = ProductCellBadgeType.label,
      @SerializedName("max_chars_title") val maxCharsTitle: String? = null)

   data class ProductDetails(@SerializedName("image_size") val imageSize: ProductDetailsImageSize = ProductDetailsImageSize.large)

   enum class IndicatorType {
      doted,
      @SerializedName("doted_animation")
      dotedAnimation,
      numeric
   }

   enum class ProductCellButtonType {
      wide,
      fit,
      corner
   }
   enum class  ProductCellImageSize{
      normal,
      large
   }
   enum class  ProductCellImageType{
      fit,
      full
   }
   enum class ProductCellBadgeType {
      ribbon,
      label,
      star,
      corner
   }

   enum class ProductDetailsImageSize {
      normal,
      large
   }
}
