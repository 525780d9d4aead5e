package app.main.settings

import android.content.Context
import androidx.preference.PreferenceManager
import java.util.Locale

/** The language the customer picked for the app ("ar" or "en"), kept in the preferences; the device's until then. */
object AppLanguage {

    /** Makes the kept language the app's (its texts, layout direction and the language the server is asked for). */
    fun apply(context: Context) {
        // With nothing kept, the default locale is left as it is.
        PreferenceManager.getDefaultSharedPreferences(context).getString(KEY, null)?.let { Locale.setDefault(Locale(it)) }
    }

    fun set(context: Context, language: String) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(KEY, language).apply()
        // apply() writes the preference in the background, so the locale is set here directly to
        // take effect at once.
        Locale.setDefault(Locale(language))
    }

    private const val KEY = "language"
}
