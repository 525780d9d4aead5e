/*
 * Builds one product cell from either the card or the row layout, finds its child views once, and
 * applies the store's cell style in the constructor, where the style is read once per holder. bind
 * then fills the views from a Product and wires the cell, favourite and cart taps to the caller's
 * functions, so a recycled holder only needs bind again. The adapters that use it decide what each
 * tap does.
 */
package app.base.screens.fragments.shared.products

import android.graphics.Paint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.core.utils.BackgroundFactory
import com.bumptech.glide.Glide
import com.elmerio.helpers.ViewUtils
import com.elmerio.model.appArchitecture.ComponentsStyle
import com.elmerio.model.components.Product
import com.elmerio.model.singleton.AppSettingsHolder
import com.elmerio.optique.R
import com.elmerio.widgets.CornerRibbonView

/**
 * One product cell: a card, or a row in list layouts. It follows the store's product cell style
 * (image size and fit, badge, favourite button, cart button, title length).
 */
class ProductCellHolder(parent: ViewGroup, row: Boolean) : RecyclerView.ViewHolder(
    LayoutInflater.from(parent.context).inflate(if (row) R.layout.cell_product_row else R.layout.cell_product, parent, false)
) {
    /**
     * Each view is required, so a layout lacking any of these ids fails as the holder is built.
     */
    private val image = itemView.findViewById<ImageView>(R.id.iv_product)!!
    private val name = itemView.findViewById<TextView>(R.id.tv_product_name)!!
    private val price = itemView.findViewById<TextView>(R.id.tv_product_price)!!
    private val regularPrice = itemView.findViewById<TextView>(R.id.tv_regular_price)!!
    private val promotion = itemView.findViewById<TextView>(R.id.tv_promotion)!!
    private val ribbon = itemView.findViewById<CornerRibbonView>(R.id.ribbon)!!
    private val favorite = itemView.findViewById<TextView>(R.id.btn_favorite)!!
    private val cart = itemView.findViewById<TextView>(R.id.btn_add_cart)!!
    // Held as a value: in a Kotlin call chain AppSettingsHolder.Companion names the nested class.
    private val holder: AppSettingsHolder.Companion = AppSettingsHolder.Companion
    /**
     * The style is read once per holder, so a change to it reaches only cells created afterwards.
     */
    private val style: ComponentsStyle.ProductCellStyle =
        holder.getInstance().`getProductCellStyleStyle$app_automation_appRelease`()

    init {
        // Only cards get a fixed image height, 220 dp for the large size and 160 dp otherwise,
        // while rows keep the layout's height.
        if (!row) image.layoutParams.height = ViewUtils.dpToPx(image,
            if (style.imageSize == ComponentsStyle.ProductCellImageSize.large) 220f else 160f)
        // A full image fills and crops its box, and any other type fits whole inside it.
        image.scaleType = if (style.imageType == ComponentsStyle.ProductCellImageType.full)
            ImageView.ScaleType.CENTER_CROP else ImageView.ScaleType.FIT_CENTER
        favorite.visibility = if (style.showFavoriteButton) View.VISIBLE else View.GONE
        val buttonColor = ViewUtils.getPrimaryColor()
        // The cart button takes the primary colour, with a text colour picked to read on it.
        cart.background = BackgroundFactory.create(0, 0, ViewUtils.dpToPxFloat(cart, 6f), buttonColor)
        cart.setTextColor(ViewUtils.textColorOn(buttonColor))
        when (style.buttonType) {
            ComponentsStyle.ProductCellButtonType.wide -> Unit
            ComponentsStyle.ProductCellButtonType.fit -> cart.layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
            ComponentsStyle.ProductCellButtonType.corner -> {
                // A corner button copies its height into its width and shows only a plus sign, and
                // a wide button keeps the layout's width.
                cart.layoutParams.width = cart.layoutParams.height
                cart.text = "+"
            }
        }
        // The strike-through is set once here, and bind changes only the text and visibility.
        regularPrice.paintFlags = regularPrice.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
        promotion.background = BackgroundFactory.create(0, 0, ViewUtils.dpToPxFloat(promotion, 4f), ViewUtils.getSecondaryColor())
        promotion.setTextColor(ViewUtils.textColorOn(ViewUtils.getSecondaryColor()))
    }

    fun bind(product: Product, onClick: (Product) -> Unit, onFavorite: (Product) -> Unit, onCart: (Product) -> Unit) {
        // The lists keep their views across a rotation, so the load is not tied to the (old) activity.
        Glide.with(image.context.applicationContext).load(product.image?.standardResolution?.url ?: product.thumbnail).into(image)
        val title = product.name.orEmpty()
        // A missing or non-numeric limit shows the full title; with a limit of 10, "Round
        // sunglasses" (16 chars) shows as "Round sung…".
        val max = style.maxCharsTitle?.toIntOrNull()
        name.text = if (max != null && title.length > max) title.take(max) + "…" else title
        price.text = product.salePrice?.formatWithCheck()
        // The regular price shows, struck through, only when hasSpecialPrice is true; null and
        // false both hide it.
        regularPrice.text = if (product.hasSpecialPrice == true) product.regularPrice?.formatWithCheck() else null
        regularPrice.visibility = if (product.hasSpecialPrice == true) View.VISIBLE else View.GONE
        val badge = product.promotion?.title
        // Ribbon and corner badges use the corner ribbon, and any other badge type, star included,
        // uses the inline promotion label.
        val corner = style.badgeType == ComponentsStyle.ProductCellBadgeType.ribbon ||
            style.badgeType == ComponentsStyle.ProductCellBadgeType.corner
        ribbon.visibility = if (badge != null && corner) View.VISIBLE else View.GONE
        promotion.visibility = if (badge != null && !corner) View.VISIBLE else View.GONE
        if (badge != null) {
            // Both badge views get the text even though one is hidden. The ribbon takes the
            // label's text size and the layout direction, so it matches the label and follows
            // right-to-left layouts.
            ribbon.setRibbonText(badge, itemView.layoutDirection == View.LAYOUT_DIRECTION_RTL, promotion.textSize)
            promotion.text = if (style.badgeType == ComponentsStyle.ProductCellBadgeType.star) "★ $badge" else badge
        }
        // A missing favorite or status shows the empty heart.
        favorite.text = if (product.favorite?.status == true) "♥" else "♡"
        // Only an explicit false disables the cart; a null availability counts as available, and
        // an unavailable product's button fades to 40%.
        val available = product.isAvailable != false
        cart.isEnabled = available
        cart.alpha = if (available) 1f else 0.4f
        // The listeners are set on every bind, so a recycled cell reports the product it now
        // shows.
        itemView.setOnClickListener { onClick(product) }
        favorite.setOnClickListener { onFavorite(product) }
        cart.setOnClickListener { onCart(product) }
    }
}
