package app.core.storage

import android.content.Context
import androidx.preference.PreferenceManager
import com.google.gson.Gson

/** Models kept in the preferences as JSON under a key, to show again before the server answers. */
object FavoritesStorage {

    /**
     * apply() updates the in-memory preferences at once and writes to disk in the background, so a
     * read right after sees the new value.
     */
    @JvmStatic
    fun save(context: Context, value: Any, key: String) =
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, Gson().toJson(value)).apply()

    /** A list under [key]: each item as JSON, joined by the separator its readers split on; null keeps none. */
    @JvmStatic
    fun saveList(context: Context, list: List<*>?, key: String) = PreferenceManager.getDefaultSharedPreferences(context)
        .edit().putString(key, list.orEmpty().joinToString("\u201a\u2017\u201a") { Gson().toJson(it) }).apply()

    /** The model stored under [key], or null when none is stored. */
    @JvmStatic
    fun <T> get(context: Context, key: String, type: Class<T>): T? =
        PreferenceManager.getDefaultSharedPreferences(context).getString(key, null)?.let { Gson().fromJson(it, type) }
}
