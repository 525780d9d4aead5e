/*
 * Builds the settings rows and only reads items, so the owner keeps a placeholder at index 0 whose
 * data is never bound. The header reads currencies, notificationsAvailable and the stored
 * notification choice only while it binds, so changes show after the header is bound again. About
 * rows inflate their child rows from the same layout and send taps through the same onAboutClick.
 */
package app.core.ui.screens.main.settings.list.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.RecyclerView
import app.core.ui.screens.main.settings.NOTIFICATIONS_KEY
import com.elmerio.appTool.FragmentCallback
import com.elmerio.controller.activities.mainActivity.MainActivity
import com.elmerio.controller.activities.mainActivity.views.ItemLogoutView
import com.elmerio.controller.fragments.main.settings.settingsView.extensionView.LoginView
import com.elmerio.controller.fragments.main.settings.settingsView.extensionView.itemCurrencyView.RestaurantCurrencyView
import com.elmerio.helpers.ViewUtils
import com.elmerio.model.Currency
import com.elmerio.model.SettingAbout
import com.elmerio.model.enums.FragmentFunctionType
import com.elmerio.optique.R
import java.util.Locale

/**
 * The settings list. Its first entry (the blank one) is the header: the language, the currency
 * picker over [currencies], the notifications switch while [notificationsAvailable], and log in
 * for a guest or log out for a customer. Each other entry is an about entry; one with items shows
 * them under its name. A tap on an entry without items goes to [onAboutClick].
 */
class SettingsAdapter(private val items: ArrayList<SettingAbout>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Read only in bindHeader, so setting it later needs the header rebound to take effect.
     */
    @JvmField var notificationsAvailable = false
    /**
     * Handed to the currency view on each header bind; the owner refills it and notifies.
     */
    @JvmField val currencies = ArrayList<Currency>()
    /** Gets the language picked: the other of Arabic and English. */
    @JvmField var onLanguageClick: ((String) -> Unit)? = null
    @JvmField var onAboutClick: ((SettingAbout) -> Unit)? = null
    @JvmField var onCurrencyClick: ((Currency) -> Unit)? = null
    @JvmField var onNotificationsToggle: ((Boolean) -> Unit)? = null

    override fun getItemCount() = items.size

    /**
     * The type depends on position alone: an empty items list shows no header, and a one-entry
     * list shows only the header.
     */
    override fun getItemViewType(position: Int) = if (position == 0) HEADER else ABOUT

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        object : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(
            if (viewType == HEADER) R.layout.cell_settings_header else R.layout.cell_settings_about, parent, false
        )) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // items[0] is never read, since the header is built from the adapter's fields and
        // preferences.
        if (position == 0) bindHeader(holder.itemView) else bindAbout(holder.itemView, items[position])
    }

    private fun bindHeader(view: View) {
        val context = view.context
        // Only "ar" counts as Arabic: with locale "ar" the row names Arabic and a tap asks for
        // "en"; any other language, for example "fr", shows English and a tap asks for "ar".
        val arabic = Locale.getDefault().language == "ar"
        view.findViewById<TextView>(R.id.tv_language).apply {
            text = context.getString(R.string.language_value, context.getString(if (arabic) R.string.language_ar else R.string.language_en))
            setOnClickListener { onLanguageClick?.invoke(if (arabic) "en" else "ar") }
        }
        view.findViewById<RestaurantCurrencyView>(R.id.currency_view).apply {
            `setArgOnSelectCurrency$app_automation_appRelease` { onCurrencyClick?.invoke(it) }
            `setData$app_automation_appRelease`(this@SettingsAdapter.currencies)
        }
        view.findViewById<SwitchCompat>(R.id.switch_notifications).apply {
            ViewUtils.setGone(this, !notificationsAvailable)
            // The old listener is removed first so restoring the stored value on a rebound switch
            // does not fire onNotificationsToggle; with nothing stored the switch shows on.
            setOnCheckedChangeListener(null)
            isChecked = PreferenceManager.getDefaultSharedPreferences(context).getBoolean(NOTIFICATIONS_KEY, true)
            setOnCheckedChangeListener { _, checked -> onNotificationsToggle?.invoke(checked) }
        }
        val guest = ViewUtils.isGuest(context)
        view.findViewById<LoginView>(R.id.btn_login).apply {
            ViewUtils.setGone(this, !guest)
            // When the context is not a FragmentCallback the tap does nothing; the logout click
            // below behaves the same way for a non-MainActivity context.
            authenticateText.setOnClickListener {
                (context as? FragmentCallback)?.onFragmentFunction(FragmentFunctionType.OpenAuthActivity, null)
            }
        }
        view.findViewById<ItemLogoutView>(R.id.view_logout).apply {
            ViewUtils.setGone(this, guest)
            `setArgOnLogoutClick$app_automation_appRelease` { (context as? MainActivity)?.logout() }
        }
    }

    private fun bindAbout(view: View, entry: SettingAbout) {
        bindRow(view, entry)
        val children = view.findViewById<LinearLayout>(R.id.items_container)
        // The holder may be reused, so old child rows are dropped before this entry's are added,
        // or they would pile up.
        children.removeAllViews()
        entry.items.orEmpty().forEach { item ->
            val row = LayoutInflater.from(view.context).inflate(R.layout.cell_settings_about, children, false)
            bindRow(row, item)
            // A child row's own items_container stays empty, so only one level of items is drawn.
            row.findViewById<View>(R.id.about_row).setOnClickListener { onAboutClick?.invoke(item) }
            children.addView(row)
        }
        view.findViewById<View>(R.id.about_row).apply {
            // Setting a listener makes the row clickable, and clearing it does not undo that, so
            // isClickable is set afterwards to turn taps off for rows that have items.
            if (entry.items.isNullOrEmpty()) setOnClickListener { onAboutClick?.invoke(entry) } else setOnClickListener(null)
            isClickable = entry.items.isNullOrEmpty()
        }
    }

    private fun bindRow(view: View, entry: SettingAbout) {
        view.findViewById<TextView>(R.id.tv_icon).text = entry.icon?.let { ViewUtils.iconText(it) }
        view.findViewById<TextView>(R.id.tv_name).text = entry.name
    }

    private companion object {
        const val HEADER = 0
        const val ABOUT = 1
    }
}
