package com.elmerio.helpers

import android.content.Context
import android.graphics.Typeface
import android.view.View
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.core.graphics.ColorUtils
import com.elmerio.model.components.ProductDetails
import com.elmerio.model.components.ProductOption
import com.elmerio.model.enums.FieldsType
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import me.grantland.widget.AutofitTextView

/** Kotlin forms of the [ViewUtils] helpers. */
fun View.dpToPx(dp: Float): Int = ViewUtils.dpToPx(this, dp)

fun View.dpToPxFloat(dp: Float): Float = ViewUtils.dpToPxFloat(this, dp)

fun View.setGone(gone: Boolean) = ViewUtils.setGone(this, gone)

fun View.setVisible(visible: Boolean) = ViewUtils.setVisible(this, visible)

fun View.getColor(@ColorRes res: Int): Int = ViewUtils.getColor(this, res)

/** The height that shows a square image [size] px wide inside this view's vertical padding. */
fun View.scaledHeight(size: Int): Int = size + paddingTop + paddingBottom

/**
 * Style 0 keeps the app font normal; Typeface.BOLD (1) makes it bold.
 */
fun TextView.applyFont(style: Int = 0) = ViewUtils.applyFont(this, style)

fun Context.isTablet(): Boolean = ViewUtils.isTablet(this)

fun Context.isGuest(): Boolean = ViewUtils.isGuest(this)

fun Any.toJson(): String = ViewUtils.toJson(this)

fun Context.openVideo(url: String?) = ViewUtils.openVideo(this, url)

fun WebView.loadHtml(html: String?) = ViewUtils.loadHtml(this, html)

fun ImageView.loadImage(url: String?) = ViewUtils.loadImage(this, url)

/** Keeps the label on one line; the text shrinks to fit. */
fun AutofitTextView.maxLines() = setMaxLines(1)

/**
 * A null string gives null; text that is not valid JSON for the type makes Gson throw.
 */
fun <T> String.fromJson(type: Class<T>): T? = ViewUtils.fromJson(this, type)

/** This value as a [T]: itself when it is one, else read again from its JSON. */
inline fun <reified T> Any?.asModel(): T? =
    if (this is T) this else Gson().fromJson<T>(Gson().toJson(this), object : TypeToken<T>() {}.type)

/** This value taken as a [T], unchecked. */
@Suppress("UNCHECKED_CAST")
fun <T> Any?.cast(): T = this as T

/** The chosen values as the cart request sends them: `{id, value}` for each option that has one. */
fun ArrayList<ProductOption>.toRequestOptions(): ArrayList<Any> = ArrayList(filter { it.hasValue() }.map { option ->
    mapOf("id" to option.id, "value" to when (option.type) {
        // A radio option sends the id of its first chosen value, while a checkbox sends the ids of
        // all its chosen values as a list.
        FieldsType.radio.name -> option.inputValues.first().id
        FieldsType.checkbox.name -> option.inputValues.map { it.id }
        // An image option sends the url of its first picture rather than an id.
        FieldsType.image.name -> option.imagesUrl.first().url
        else -> option.inputField
    })
})

/** These cached details when they can open the product sheet: an id and the price it starts from. */
fun ProductDetails?.validate(): ProductDetails? =
    this?.takeIf { it.id != null && (if (it.hasSpecialPrice == true) it.salePrice else it.regularPrice)?.amount != null }

fun TextView.makeBold() = ViewUtils.applyFont(this, Typeface.BOLD)

/** The app font at weight 600. */
fun TextView.makeSemaBold() {
    ViewUtils.applyFont(this)
    // The order matters: the weight is applied to the app font set on the line above. This form of
    // Typeface.create needs API 28.
    typeface = Typeface.create(typeface, 600, false)
}

/** Half-transparent text, for secondary labels. */
fun TextView.makeTransparent() = setTextColor(ColorUtils.setAlphaComponent(currentTextColor, 0x80))
