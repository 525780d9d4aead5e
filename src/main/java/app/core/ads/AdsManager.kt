package app.core.ads

import android.content.Context
import com.elmerio.model.AdModel
import com.elmerio.settings.AppSettingsHolder2
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken

/**
 * The store's ads, from the `ads` of its last settings answer. The list is kept while that answer
 * stays the same, so a screen's changes to an ad (the pages it was closed on) last.
 */
object AdsManager {
    private val gson = Gson()
    private val listType = object : TypeToken<ArrayList<AdModel>>() {}.type
    private var source: String? = null
    private var ads: List<AdModel> = emptyList()

    @JvmStatic
    fun getInstance() = this

    /**
     * Synchronized so source and ads always change together.
     */
    @Synchronized
    fun getAds(context: Context): List<AdModel> {
        val stored = AppSettingsHolder2.stored(context.applicationContext)
        // The answer is parsed again only when its stored text changes. The same text returns the
        // same objects, so changes made to them last.
        if (stored != source) {
            source = stored
            // No stored answer, or no ads entry, gives an empty list.
            ads = stored?.let { gson.fromJson(it, JsonObject::class.java).get("ads") }
                ?.let { gson.fromJson<List<AdModel>>(it, listType) }.orEmpty()
        }
        return ads
    }
}
