package app.main.settings

import android.content.Context
import com.elmerio.model.singleton.AppSettingsHolder

/** The currency the customer shops in, which every request names. */
object CurrencyHelper {
    // Held as a value: in a Kotlin call chain AppSettingsHolder.Companion names the nested class.
    private val settings: AppSettingsHolder.Companion = AppSettingsHolder.Companion

    @JvmStatic
    fun getInstance() = this

    fun getCurrency(context: Context): String = settings.getCurrency()
}
