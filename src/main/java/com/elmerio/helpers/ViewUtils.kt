package com.elmerio.helpers

import android.content.Context
import android.view.View
import android.widget.Toast
import androidx.fragment.app.FragmentActivity
import com.elmerio.MessageAlert
import java.text.DateFormat
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * The view, format and message helpers the screens share.
 */
object ViewUtils {

    private const val SERVER_DATE = "yyyy-MM-dd HH:mm:ss"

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
