package com.elmerio.settings

import android.content.Context
import android.graphics.Color
import androidx.lifecycle.LiveData
import app.core.common.results.AnalyticsResult
import app.core.network.ApiClient
import com.elmerio.model.AppSetting
import com.elmerio.model.ResponseModel
import com.elmerio.model.appArchitecture.AppData
import com.elmerio.model.singleton.AppSettingsHolder
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken

/**
 * The store's settings (`GET settings`). The last answer is kept in preferences, so screens read
 * [getSettings] synchronously at any time; [load] applies that answer and fetches a new one, and
 * each answer fills AppSettingsHolder (colours, font, auth flags, styles, the app data).
 */
object AppSettingsHolder2 {
    private const val PREFS = "app_settings"
    private const val KEY = "settings"
    private val gson = Gson()
    private val answerType = object : TypeToken<ResponseModel<JsonObject>>() {}.type
    // Held as a value: in a Kotlin call chain AppSettingsHolder.Companion names the nested class.
    private val holder: AppSettingsHolder.Companion = AppSettingsHolder.Companion
    /**
     * Cache behind getSettings; load's callback replaces it under the same lock.
     */
    private var settings: AppSetting? = null

    @JvmStatic
    fun getInstance() = this

    /** The settings of the last answer, or the defaults before any; never null. */
    @Synchronized
    fun getSettings(context: Context): AppSetting = settings
        ?: (stored(context)?.let { gson.fromJson(it, AppSetting::class.java) } ?: AppSetting())
            .also { settings = it }

    /** Applies the last answer, if any, then asks the server for the settings again. */
    fun load(context: Context): LiveData<AnalyticsResult<*>> {
        // The application context, so the pending callback holds no Activity.
        val app = context.applicationContext
        // Applied before the request, so the last run's colours and flags are in place before the
        // answer; the first run applies nothing here.
        stored(app)?.let { apply(gson.fromJson(it, JsonObject::class.java)) }
        return ApiClient.request(0, "settings", answerType) { answer ->
            val data = (answer as ResponseModel<*>).data as JsonObject
            // Same lock as getSettings, so a reader can't cache an older stored copy over the new
            // settings.
            synchronized(this) {
                app.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(KEY, data.toString()).apply()
                settings = gson.fromJson(data, AppSetting::class.java)
            }
            apply(data)
        }
    }

    /** The last answer's data as stored (JSON text), or null before any. */
    internal fun stored(context: Context) =
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY, null)

    private fun apply(data: JsonObject) {
        // A missing "app" block gives an empty AppData, so the holder is still replaced.
        val app = gson.fromJson(data.get("app"), AppData::class.java) ?: AppData()
        holder.setSingletonAppData(app)
        val store = holder.getInstance()
        app.colors?.let { colors ->
            colors.app?.let { store.`setAppColor$app_automation_appRelease`(Color.parseColor(it)) }
            colors.actionBar?.let { store.`setActionBarColor$app_automation_appRelease`(Color.parseColor(it)) }
            colors.icon?.let { store.`setIconColor$app_automation_appRelease`(Color.parseColor(it)) }
            colors.joker?.let { store.`setAppJokerColor$app_automation_appRelease`(Color.parseColor(it)) }
            colors.textJoker?.let { store.`setTextJokerColor$app_automation_appRelease`(Color.parseColor(it)) }
            colors.button?.let { store.`setBtnBackGroundColor$app_automation_appRelease`(Color.parseColor(it)) }
            // True only when the answer gave a joker colour.
            store.`setJokerColorSet$app_automation_appRelease`(colors.joker != null)
        }
        app.font?.let { store.`setAppFont$app_automation_appRelease`(it) }
        // A missing flag counts as false, turning the feature off.
        store.`setAllowAuthViaMobile$app_automation_appRelease`(app.authViaMobile == true)
        store.`setEmailRequiredForRegistration$app_automation_appRelease`(app.emailRequiredForRegistration == true)
        app.componentsStyle?.let { style ->
            store.`setSliderIndicatorType$app_automation_appRelease`(style.sliderIndicatorType)
            store.`setProductCellStyleStyle$app_automation_appRelease`(style.productCellStyle)
            store.`setProductDetailsImageSize$app_automation_appRelease`(style.productDetails.imageSize)
        }
    }
}
