package com.elmerio.helpers

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.net.Uri
import android.os.Bundle
import android.os.SystemClock
import android.webkit.WebView
import android.graphics.Color
import android.graphics.Typeface
import android.util.TypedValue
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.annotation.ColorRes
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.navigation.fragment.NavHostFragment
import androidx.preference.PreferenceManager
import com.bumptech.glide.Glide
import com.elmerio.MessageAlert
import com.elmerio.controller.activities.authActivity.AuthActivity
import com.elmerio.controller.fragments.sub.payment.PaymentFragment
import app.core.common.results.AnalyticsResult
import app.core.network.ListRequest
import app.core.utils.RatingMessageType
import app.core.ui.controller.main.categories.ProductDetailsObserver
import app.product.options.adapter.ProductOptionAdapter
import com.elmerio.model.ResponseModel
import com.elmerio.model.components.HomePageModel
import com.elmerio.model.components.Product
import com.elmerio.model.components.ProductDetails
import com.elmerio.model.components.ProductOption
import com.elmerio.model.singleton.AppSettingsHolder
import com.elmerio.optique.R
import com.google.android.material.imageview.ShapeableImageView
import com.google.gson.Gson
import com.google.gson.JsonObject
import java.text.DateFormat
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * The view, format and message helpers the screens share.
 */
object ViewUtils {

    /**
     * The longer server pattern; formatDate tries it before the bare "yyyy-MM-dd".
     */
    private const val SERVER_DATE = "yyyy-MM-dd HH:mm:ss"
    private val holder: AppSettingsHolder.Companion = AppSettingsHolder.Companion
    /**
     * Read on each use, so the colours and font follow the current settings instance.
     */
    private val settings: AppSettingsHolder get() = holder.getInstance()
    /**
     * Fonts by asset file name, each created once and then reused for the life of the process.
     */
    private val fonts = HashMap<String, Typeface>()

    /**
     * Rounds to the nearest pixel: 1.5 dp at density 2.0 gives 3 px, and at density 1.5 it gives
     * 2.25, so 2 px.
     */
    @JvmStatic
    fun dpToPx(view: View, dp: Float): Int = Math.round(dpToPxFloat(view, dp))

    @JvmStatic
    fun dpToPxFloat(view: View, dp: Float): Float =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, view.resources.displayMetrics)

    @JvmStatic
    fun getColor(view: View, @ColorRes res: Int): Int = getColor(view.context, res)

    @JvmStatic
    fun getColor(context: Context, @ColorRes res: Int): Int = ContextCompat.getColor(context, res)

    /** The store's main colour from its settings. */
    @JvmStatic
    fun getPrimaryColor(): Int = settings.`getAppColor$app_automation_appRelease`()

    /** The store's accent ("joker") colour. */
    @JvmStatic
    fun getSecondaryColor(): Int = settings.`getAppJokerColor$app_automation_appRelease`()

    /** The main colour darkened by a fifth. */
    @JvmStatic
    fun getPrimaryDarkColor(): Int = deriveColor(getPrimaryColor())

    @JvmStatic
    fun getDefaultIconColor(): Int = settings.`getIconColor$app_automation_appRelease`()

    /** The store's button colour. */
    @JvmStatic
    fun getButtonColor(): Int = settings.`getBtnBackGroundColor$app_automation_appRelease`()

    /** Corner radii in the order GradientDrawable takes them (each corner twice). */
    @JvmStatic
    fun cornerRadii(topLeft: Float, topRight: Float, bottomRight: Float, bottomLeft: Float): FloatArray =
        floatArrayOf(topLeft, topLeft, topRight, topRight, bottomRight, bottomRight, bottomLeft, bottomLeft)

    /** Rounds the picture's corners by these radii in px. */
    @JvmStatic
    fun setCornerRadii(imageView: ShapeableImageView, topLeft: Float, topRight: Float, bottomRight: Float, bottomLeft: Float) {
        // The shape model is immutable, so a changed copy is built and set; the picture's other
        // shape settings carry over.
        imageView.shapeAppearanceModel = imageView.shapeAppearanceModel.toBuilder().setTopLeftCornerSize(topLeft)
            .setTopRightCornerSize(topRight).setBottomRightCornerSize(bottomRight).setBottomLeftCornerSize(bottomLeft).build()
    }

    /** Text that sits on an accent fill takes the store's text-on-accent colour. */
    @JvmStatic
    fun applyAccentTextColor(textView: TextView) =
        textView.setTextColor(settings.`getTextJokerColor$app_automation_appRelease`())

    /** A badge tint from a colour: the colour darkened by a fifth. */
    @JvmStatic
    fun deriveColor(color: Int): Int = ColorUtils.blendARGB(color, Color.BLACK, 0.2f)

    /** One colour channel times [factor], kept within 0..255. */
    @JvmStatic
    fun scaleChannel(channel: Int, factor: Double): Int = (channel * factor).toInt().coerceIn(0, 255)

    /** A button's label: the app font in bold, white on the button's colour. */
    @JvmStatic
    fun applyButtonStyle(textView: TextView) {
        applyFont(textView, Typeface.BOLD)
        textView.setTextColor(Color.WHITE)
    }

    /** The app font from `fonts/` (the settings name it); style 1 is bold. */
    @JvmStatic
    @JvmOverloads
    fun applyFont(textView: TextView, style: Int = 0) =
        textView.setTypeface(font(textView.context, settings.`getAppFont$app_automation_appRelease`()), style)

    /**
     * createFromAsset reads the file on every call, hence the cache. A name with no file under
     * fonts/ throws instead of falling back.
     */
    internal fun font(context: Context, name: String): Typeface =
        fonts.getOrPut(name) { Typeface.createFromAsset(context.assets, "fonts/$name") }

    /** Black or white, whichever reads on [background]. */
    internal fun textColorOn(background: Int): Int =
        if (ColorUtils.calculateLuminance(background) > 0.5) Color.BLACK else Color.WHITE

    /** The text of one glyph of the icon font. */
    @JvmStatic
    fun iconText(code: Int): String = String(Character.toChars(code))

    /**
     * GONE also frees the view's layout space; false makes it VISIBLE, so this never yields
     * INVISIBLE.
     */
    @JvmStatic
    fun setGone(view: View, gone: Boolean) {
        view.visibility = if (gone) View.GONE else View.VISIBLE
    }

    @JvmStatic
    fun setVisible(view: View, visible: Boolean) = setGone(view, !visible)

    /** Loads [url] into [imageView] with Glide; with no url, the [placeholder] drawable. */
    @JvmStatic
    @JvmOverloads
    fun loadImage(imageView: ImageView, url: String? = null, placeholder: Int? = null) {
        // With no url the placeholder resource itself is loaded. A placeholder of 0 shows nothing
        // while the url loads.
        Glide.with(imageView).load(url ?: placeholder).placeholder(placeholder ?: 0).into(imageView)
    }

    /** Shows the loading image, or [src] when given, in an ImageView. */
    @JvmStatic
    @JvmOverloads
    fun setupLoader(imageView: ImageView, src: Any? = null) {
        Glide.with(imageView).load(src ?: R.drawable.ic_loader).into(imageView)
    }

    /**
     * A smallest width of 600 dp does not change with rotation, so a device counts the same way in
     * both orientations.
     */
    @JvmStatic
    fun isTablet(context: Context): Boolean = context.resources.configuration.smallestScreenWidthDp >= 600

    /** The signed-in customer's token, or null for a guest. */
    @JvmStatic
    fun getUserToken(context: Context): String? = PreferenceManager.getDefaultSharedPreferences(context).getString("token", null)

    /**
     * Only the stored "token" decides: anyone without one in the default preferences is a guest.
     */
    @JvmStatic
    fun isGuest(context: Context): Boolean = getUserToken(context) == null

    /** An editor of the default preferences, where the token and the customer are kept. */
    @JvmStatic
    fun getPrefsEditor(context: Context): SharedPreferences.Editor =
        PreferenceManager.getDefaultSharedPreferences(context).edit()

    /**
     * A null json gives null; malformed JSON throws a JsonSyntaxException.
     */
    @JvmStatic
    fun <T> fromJson(json: String?, type: Class<T>): T? = Gson().fromJson(json, type)

    /** Shows the keyboard for the field that has the focus. */
    @JvmStatic
    @Suppress("DEPRECATION")
    fun showKeyboard(context: Context) =
        (context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).toggleSoftInput(InputMethodManager.SHOW_FORCED, 0)

    /** Logging out needs someone signed in. */
    @JvmStatic
    fun isLogoutDisabled(context: Context): Boolean = isGuest(context)

    /** [value] as it is, for the caller to cast. */
    @JvmStatic
    fun unwrap(value: Any?): Any? = value

    /** Home section rows as read from the server or the cache. */
    @JvmStatic
    fun toHomePageModels(rows: ArrayList<JsonObject>): ArrayList<HomePageModel> {
        // One Gson serves the whole list; each row maps to a HomePageModel by its field names.
        val gson = Gson()
        return rows.mapTo(ArrayList()) { gson.fromJson(it, HomePageModel::class.java) }
    }

    /** A `navigationEvents` broadcast for the screens that listen; only this app receives it. */
    @JvmStatic
    fun sendNavigationEvent(context: Context, event: Intent) =
        context.sendBroadcast(event.setAction("navigationEvents").setPackage(context.packageName))

    @JvmStatic
    fun openProductsCategory(fragment: Fragment, args: Bundle) = navigate(fragment, R.id.action_global_productsCategoryFragment, args)

    @JvmStatic
    fun openPageInfo(fragment: Fragment, args: Bundle) = navigate(fragment, R.id.action_global_pageInfoFragment, args)

    /** The payment page of a checkout's answer ([result] of a cart request of type 1): its `checkout_url`. */
    @JvmStatic
    fun openCheckout(fragment: Fragment, result: AnalyticsResult<*>) {
        // Casts without checks: a result whose data is not a ResponseModel holding a JsonObject,
        // or one without checkout_url, throws here.
        val link = ((result.data as ResponseModel<*>).data as JsonObject).get("checkout_url").asString
        // Held as a value: in a Kotlin call chain PaymentFragment.Companion names the nested class.
        val payment: PaymentFragment.Companion = PaymentFragment.Companion
        navigate(fragment, R.id.paymentFragment, payment.createArguments(fragment.getString(R.string.payment), link, false))
    }

    @JvmStatic
    fun navigateToRating(fragment: Fragment, args: Bundle) = navigate(fragment, R.id.action_global_ratingFragment, args)

    @JvmStatic
    fun navigateToBrands(fragment: Fragment, args: Bundle) = navigate(fragment, R.id.action_global_brandsFragment, args)

    /** The change of phone or e-mail ([args]: `the_title`, `is_update_phone`), in the sign-in screens. */
    @JvmStatic
    fun openEditContact(fragment: Fragment, args: Bundle) = fragment.requireActivity().startActivityForResult(
        Intent(fragment.requireContext(), AuthActivity::class.java)
            .putExtra(AuthActivity.START, R.id.updateUserInfoFragment).putExtras(args), AuthActivity.REQUEST
    )

    /** Opens [product]'s details screen once its details have loaded. */
    @JvmStatic
    fun openProduct(fragment: Fragment, product: Product) = openProduct(fragment, product.id ?: 0L)

    /** Opens the details screen of the product [id] once its details have loaded. */
    @JvmStatic
    fun openProduct(fragment: Fragment, id: Long) = ListRequest().request(0, id)
        .observe(fragment.viewLifecycleOwner, ProductDetailsObserver<Any>(fragment))

    /** Opens a link outside the app. */
    @JvmStatic
    fun openUrl(context: Context, url: String) =
        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))

    /** Plays a video in the app the device offers for its link. */
    @JvmStatic
    fun openVideo(context: Context, url: String?) = openUrl(context, url ?: "")

    /** Shows an HTML fragment in [webView]; a [RatingMessageType.Rating] message is centred. */
    @JvmStatic
    @JvmOverloads
    fun loadHtml(webView: WebView, html: String?, type: RatingMessageType? = null) = webView.loadDataWithBaseURL(
        null, if (type == RatingMessageType.Rating) "<div style=\"text-align:center\">${html ?: ""}</div>" else html ?: "",
        "text/html", "utf-8", null
    )

    /** The phrase for a rating of [stars] (1 to 5), e.g. "Very good" for 4. */
    @JvmStatic
    fun getRatingTextRes(stars: Int): Int =
        arrayOf(R.string.rating_1, R.string.rating_2, R.string.rating_3, R.string.rating_4, R.string.rating_5)[stars.coerceIn(1, 5) - 1]

    /** A click listener that ignores a second tap within a second of the last one it let through. */
    @JvmStatic
    fun setOnSafeClickListener(view: View, onClick: () -> Unit) {
        // Starts far in the past so the first tap always passes. Long.MIN_VALUE itself would
        // overflow in now - last and block every tap.
        var last = Long.MIN_VALUE / 2
        view.setOnClickListener {
            // elapsedRealtime keeps counting through sleep and does not move when the clock is
            // set.
            val now = SystemClock.elapsedRealtime()
            // Only a tap that passes resets the window, so taps 0.6 s apart get every other one
            // through: 0 s and 1.2 s pass, 0.6 s does not.
            if (now - last >= 1000) {
                last = now
                onClick()
            }
        }
    }

    @JvmStatic
    fun toJson(value: Any?): String = Gson().toJson(value)

    /** The required options among [options]. */
    @JvmStatic
    fun countOptions(options: ArrayList<ProductOption>): Int = options.count { it.required == true }

    /** The required options of [all] that have a value in the shown [options]. */
    @JvmStatic
    fun countSelectedOptions(options: ArrayList<ProductOption>, all: ArrayList<ProductOption>): Int =
        all.count { option -> option.required == true && options.any { it.id == option.id && it.hasValue() } }

    /** Tells the options list how many required options still want a value. */
    @JvmStatic
    fun updateCartButton(adapter: ProductOptionAdapter, required: Int, selected: Int, options: ArrayList<ProductOption>) {
        // Reaches 0 once every required option has a value. Only the first row is rebound to show
        // the new count.
        adapter.requiredLeft = required - selected
        adapter.notifyItemChanged(0)
    }

    /** The price of [quantity] units with the chosen option values, e.g. "722.00 SAR". */
    @JvmStatic
    fun getTotal(currency: String, options: ArrayList<ProductOption>, skus: ArrayList<ProductDetails.Sku>?, quantity: Int, amount: Double): CharSequence =
        formatPrice((amount + options.sumOf { o -> o.inputValues.sumOf { it.price?.amount ?: 0.0 } }) * quantity, currency)

    /**
     * The fragment must sit inside a NavHostFragment; findNavController throws otherwise.
     */
    private fun navigate(fragment: Fragment, action: Int, args: Bundle) =
        NavHostFragment.findNavController(fragment).navigate(action, args)

    /** Readies the host window before a screen shows: it follows the locale's direction. */
    @JvmStatic
    fun prepareActivity(activity: FragmentActivity) {
        // LAYOUT_DIRECTION_LOCALE mirrors the layout right to left for right-to-left locales such
        // as Arabic.
        activity.window.decorView.layoutDirection = View.LAYOUT_DIRECTION_LOCALE
    }

    /** An amount with two decimals followed by its currency code, e.g. "12.50 SAR". */
    @JvmStatic
    fun formatPrice(amount: Double, currency: String): String =
        String.format(Locale.ENGLISH, "%.2f %s", amount, currency)

    /** [date] in the given [pattern], with English month names. */
    @JvmStatic
    fun formatDate(date: java.util.Date, pattern: String): String = SimpleDateFormat(pattern, Locale.ENGLISH).format(date)

    /** A picked day ([month] counted from 0) as the server's birthday, "yyyy-MM-dd". */
    @JvmStatic
    fun formatDate(year: Int, month: Int, day: Int): String = String.format(Locale.ENGLISH, "%04d-%02d-%02d", year, month + 1, day)

    /** True when the system does not show this app's notifications (switched off in its settings). */
    @JvmStatic
    fun isNotificationsBlocked(context: Context): Boolean = !NotificationManagerCompat.from(context).areNotificationsEnabled()

    /** The list, or null when it is null or empty. */
    @JvmStatic
    fun <T> nullIfEmpty(list: List<T>?): List<T>? = list?.takeIf { it.isNotEmpty() }

    /** A server date-time ("yyyy-MM-dd HH:mm:ss" or "yyyy-MM-dd") as a date in the app's locale. */
    @JvmStatic
    fun formatDate(date: String, context: Context): String {
        // The first locale of the configuration; Configuration.getLocales needs API 24.
        val locale = context.resources.configuration.locales[0]
        for (pattern in arrayOf(SERVER_DATE, "yyyy-MM-dd")) {
            try {
                // SimpleDateFormat needs the whole pattern, so a bare date throws on the first
                // pattern and matches the second. A null result also moves on to the next pattern.
                val parsed = SimpleDateFormat(pattern, Locale.ENGLISH).parse(date) ?: continue
                return DateFormat.getDateInstance(DateFormat.MEDIUM, locale).format(parsed)
            } catch (e: ParseException) {
                // try the next pattern
            }
        }
        // Text that neither pattern reads is shown unchanged rather than failing.
        return date
    }

    /** Shows a short message; a danger message stays longer. */
    @JvmStatic
    fun showMessage(context: Context, text: String, type: MessageAlert.Type) {
        // Toast.LENGTH_LONG lasts about 3.5 s and LENGTH_SHORT about 2 s.
        Toast.makeText(
            context, text,
            if (type == MessageAlert.Type.DANGER) Toast.LENGTH_LONG else Toast.LENGTH_SHORT
        ).show()
    }
}
