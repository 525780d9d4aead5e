package app.main.settings

import android.content.Context
import androidx.preference.PreferenceManager
import com.elmerio.model.singleton.AppSettingsHolder

/** The currency the customer shops in, which every request names: the one picked in the settings, else the store's. */
object CurrencyHelper {
    // Held as a value: in a Kotlin call chain AppSettingsHolder.Companion names the nested class.
    private val settings: AppSettingsHolder.Companion = AppSettingsHolder.Companion

    /**
     * Returns the object itself, for callers that ask for an instance.
     */
    @JvmStatic
    fun getInstance() = this

    /**
     * A picked code always wins; with none picked, the store's currency from AppSettingsHolder is
     * used.
     */
    fun getCurrency(context: Context): String =
        PreferenceManager.getDefaultSharedPreferences(context).getString(KEY, null) ?: settings.getCurrency()

    fun setCurrency(context: Context, code: String) =
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(KEY, code).apply()

    private const val KEY = "currency"
}
