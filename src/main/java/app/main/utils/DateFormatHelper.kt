package app.main.utils

import java.text.SimpleDateFormat
import java.util.Locale

/** The one date formatter the order screens share (its pattern is set before each use). */
class DateFormatHelper {
    companion object {
        /**
         * Locale.ENGLISH keeps digits and month names Latin whatever language the app shows.
         * SimpleDateFormat is not thread-safe, so keep its use on one thread.
         */
        @JvmField
        val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH)
    }
}
