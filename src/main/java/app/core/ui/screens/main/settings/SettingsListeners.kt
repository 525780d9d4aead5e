package app.core.ui.screens.main.settings

import androidx.preference.PreferenceManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.core.common.results.AnalyticsResult
import app.core.storage.FavoritesStorage
import com.elmerio.controller.fragments.main.settings.SettingsFragment
import com.elmerio.helpers.ViewUtils
import com.elmerio.model.Currency
import com.elmerio.model.ResponseListModel
import com.elmerio.model.SettingAbout
import com.elmerio.model.enums.FragmentFunctionType
import com.elmerio.optique.R
import com.onesignal.OneSignal

/** The preference that keeps whether the customer takes push notifications. */
const val NOTIFICATIONS_KEY = "notifications_enabled"

/**
 * Opens an about entry's link: a phone number to dial, an address to write to, a content page or
 * any other link in the app the device offers for it.
 */
class AboutClickListener(private val fragment: SettingsFragment) : (SettingAbout) -> Unit {

    override fun invoke(entry: SettingAbout) {
        // An entry without a link does nothing.
        val url = entry.url ?: return
        ViewUtils.openUrl(fragment.requireContext(), when {
            // A prefix is added only when missing: a phone entry "555" becomes "tel:555", while
            // "tel:555" is left as it is.
            entry.type == SettingAbout.ContactType.email && !url.startsWith("mailto:") -> "mailto:$url"
            (entry.type == SettingAbout.ContactType.phone || entry.type == SettingAbout.ContactType.mobile) &&
                !url.startsWith("tel:") -> "tel:$url"
            else -> url
        })
    }
}

/** Keeps the customer's choice of push notifications and tells the push service. */
class NotificationsToggleListener(private val fragment: SettingsFragment) : (Boolean) -> Unit {

    override fun invoke(enabled: Boolean) {
        // This is the preference the settings switch reads back, so it is written before the push
        // service is told.
        PreferenceManager.getDefaultSharedPreferences(fragment.requireContext()).edit().putBoolean(NOTIFICATIONS_KEY, enabled).apply()
        OneSignal.setSubscription(enabled)
    }
}

/**
 * The settings lists' answers: the about entries (1) and the currencies (2) into the list, and
 * kept to show first next time; the spinner while the about entries load; a failure as a toast.
 */
class SettingsResponseListener(private val fragment: SettingsFragment) : (AnalyticsResult<*>) -> Unit {

    override fun invoke(result: AnalyticsResult<*>) {
        val swipe = fragment.view?.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh)
        when (result.status) {
            // Only the about request drives the spinner; the currencies load without it.
            AnalyticsResult.Status.IN_PROGRESS -> if (result.requestType == 1) swipe?.isRefreshing = true
            AnalyticsResult.Status.COMPLETE -> if (result.requestType == 1) swipe?.isRefreshing = false
            AnalyticsResult.Status.FAILED ->
                fragment.callback?.onFragmentFunction(FragmentFunctionType.ShowElmerioFailedToast, result.alertMessage)
            AnalyticsResult.Status.SUCCESS -> {
                // A null list counts as empty, and that empty list is then cached.
                val list = (result.data as ResponseListModel<*>).data.orEmpty()
                // A fragment with no context stores nothing, not even the cache.
                val context = fragment.context ?: return
                // Any request other than 1 is taken as the currencies.
                if (result.requestType == 1) {
                    @Suppress("UNCHECKED_CAST")
                    fragment.setAboutItems(ArrayList(list as List<SettingAbout>))
                    // The list is cached only after it is shown.
                    FavoritesStorage.saveList(context, list, "settings_about_api")
                } else {
                    @Suppress("UNCHECKED_CAST")
                    fragment.settingsAdapter.currencies.apply { clear(); addAll(list as List<Currency>) }
                    fragment.settingsAdapter.notifyDataSetChanged()
                    FavoritesStorage.saveList(context, list, "currencies_api")
                }
            }
        }
    }
}
