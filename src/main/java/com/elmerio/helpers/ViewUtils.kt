package com.elmerio.helpers

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils
import androidx.fragment.app.FragmentActivity
import com.bumptech.glide.Glide
import com.elmerio.MessageAlert
import com.elmerio.model.singleton.AppSettingsHolder
import com.elmerio.optique.R
import java.text.DateFormat
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * The view, format and message helpers the screens share.
 */
object ViewUtils {

    private const val SERVER_DATE = "yyyy-MM-dd HH:mm:ss"
    private val holder: AppSettingsHolder.Companion = AppSettingsHolder.Companion
    private val settings: AppSettingsHolder get() = holder.getInstance()
    private val fonts = HashMap<String, Typeface>()

    @JvmStatic
    fun dpToPx(view: View, dp: Float): Int = Math.round(dpToPxFloat(view, dp))

    @JvmStatic
    fun dpToPxFloat(view: View, dp: Float): Float =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, view.resources.displayMetrics)

    @JvmStatic
    fun getColor(view: View, @ColorRes res: Int): Int = ContextCompat.getColor(view.context, res)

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

    /** Text that sits on an accent fill takes the store's text-on-accent colour. */
    @JvmStatic
    fun applyAccentTextColor(textView: TextView) =
        textView.setTextColor(settings.`getTextJokerColor$app_automation_appRelease`())

    /** A badge tint from a colour: the colour darkened by a fifth. */
    @JvmStatic
    fun deriveColor(color: Int): Int = ColorUtils.blendARGB(color, Color.BLACK, 0.2f)

    /** The app font from `fonts/` (the settings name it); style 1 is bold. */
    @JvmStatic
    @JvmOverloads
    fun applyFont(textView: TextView, style: Int = 0) =
        textView.setTypeface(font(textView.context, settings.`getAppFont$app_automation_appRelease`()), style)

    internal fun font(context: Context, name: String): Typeface =
        fonts.getOrPut(name) { Typeface.createFromAsset(context.assets, "fonts/$name") }

    /** Black or white, whichever reads on [background]. */
    internal fun textColorOn(background: Int): Int =
        if (ColorUtils.calculateLuminance(background) > 0.5) Color.BLACK else Color.WHITE

    /** The text of one glyph of the icon font. */
    @JvmStatic
    fun iconText(code: Int): String = String(Character.toChars(code))

    @JvmStatic
    fun setGone(view: View, gone: Boolean) {
        view.visibility = if (gone) View.GONE else View.VISIBLE
    }

    @JvmStatic
    fun setVisible(view: View, visible: Boolean) = setGone(view, !visible)

    /** Shows the loading image, or [src] when given, in an ImageView. */
    @JvmStatic
    @JvmOverloads
    fun setupLoader(imageView: ImageView, src: Any? = null) {
        Glide.with(imageView).load(src ?: R.drawable.ic_loader).into(imageView)
    }

    /** Readies the host window before a screen shows: it follows the locale's direction. */
    @JvmStatic
    fun prepareActivity(activity: FragmentActivity) {
        activity.window.decorView.layoutDirection = View.LAYOUT_DIRECTION_LOCALE
    }

    /** An amount with two decimals followed by its currency code, e.g. "12.50 SAR". */
    @JvmStatic
    fun formatPrice(amount: Double, currency: String): String =
        String.format(Locale.ENGLISH, "%.2f %s", amount, currency)

    /** A server date-time ("yyyy-MM-dd HH:mm:ss" or "yyyy-MM-dd") as a date in the app's locale. */
    @JvmStatic
    fun formatDate(date: String, context: Context): String {
        val locale = context.resources.configuration.locales[0]
        for (pattern in arrayOf(SERVER_DATE, "yyyy-MM-dd")) {
            try {
                val parsed = SimpleDateFormat(pattern, Locale.ENGLISH).parse(date) ?: continue
                return DateFormat.getDateInstance(DateFormat.MEDIUM, locale).format(parsed)
            } catch (e: ParseException) {
                // try the next pattern
            }
        }
        return date
    }

    /** Shows a short message; a danger message stays longer. */
    @JvmStatic
    fun showMessage(context: Context, text: String, type: MessageAlert.Type) {
        Toast.makeText(
            context, text,
            if (type == MessageAlert.Type.DANGER) Toast.LENGTH_LONG else Toast.LENGTH_SHORT
        ).show()
    }
}
