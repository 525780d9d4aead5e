package com.elmerio.controller.activities.mainActivity

import android.os.Bundle
import android.view.Menu
import android.view.View
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import app.core.common.results.AnalyticsResult
import com.bumptech.glide.Glide
import com.elmerio.MessageAlert
import com.elmerio.appTool.FragmentCallback
import com.elmerio.helpers.ViewUtils
import com.elmerio.model.AdModel
import com.elmerio.model.appArchitecture.enums.ScreenType
import com.elmerio.model.enums.FragmentFunctionType
import com.elmerio.model.singleton.AppSettingsHolder
import com.elmerio.optique.R
import com.elmerio.settings.AppSettingsHolder2
import com.google.android.material.bottomnavigation.BottomNavigationView

/**
 * The app's main screen: a toolbar, the navigation host for the screens, a bottom tab bar built
 * from the store's tab settings, and a drawer slot for the slider menu. It carries out what the
 * screens ask through [FragmentCallback].
 */
class MainActivity : AppCompatActivity(), FragmentCallback {

    private lateinit var toolbar: Toolbar
    private lateinit var tabBar: BottomNavigationView
    private lateinit var loaderView: View
    private lateinit var adView: ImageView
    // Held as a value: in a Kotlin call chain AppSettingsHolder.Companion names the nested class.
    private val settings: AppSettingsHolder.Companion = AppSettingsHolder.Companion

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        toolbar = findViewById<Toolbar>(R.id.toolbar)!!
        tabBar = findViewById<BottomNavigationView>(R.id.bottom_navigation)!!
        loaderView = findViewById<View>(R.id.loader_view)!!
        adView = findViewById<ImageView>(R.id.iv_ad)!!
        setSupportActionBar(toolbar)
        // The last settings apply at once; the server's answer applies again when it comes.
        AppSettingsHolder2.getInstance().load(this).observe(this) {
            if (it.status == AnalyticsResult.Status.SUCCESS) applyStoreSettings()
        }
        applyStoreSettings()
        settings.getInstance().`setMainActivityLife$app_automation_appRelease`(true)
    }

    override fun onDestroy() {
        settings.getInstance().`setMainActivityLife$app_automation_appRelease`(false)
        super.onDestroy()
    }

    /** The tab bar and the toolbar's colours from the store's settings. */
    private fun applyStoreSettings() {
        setUpTabs()
        val app = settings.getSingletonAppData()
        if (app.colors != null) {
            toolbar.setBackgroundColor(settings.getInstance().`getActionBarColor$app_automation_appRelease`())
        }
        app.appBar?.iconsColor?.let { toolbar.setTitleTextColor(it.toInt()) }
    }

    private fun tabs() = settings.getSingletonAppData().tabBar?.tabs.orEmpty()

    /** One tab per entry of the store's tab bar, in its order; the item id is the tab's index. */
    private fun setUpTabs() {
        tabBar.menu.clear()
        tabs().forEachIndexed { index, tab -> tabBar.menu.add(Menu.NONE, index, index, tab.text) }
    }

    override fun onFragmentFunction(type: FragmentFunctionType, data: Any?) {
        when (type) {
            FragmentFunctionType.SetTitle -> supportActionBar?.title = data as String?
            FragmentFunctionType.SetLogo -> toolbar.setLogo(R.drawable.ic_logo)
            FragmentFunctionType.SetUpActionBar -> {
                // true: the home bar, where the logo stands in for the title; false: the plain bar.
                val home = data == true
                supportActionBar?.setDisplayShowTitleEnabled(!home)
                if (!home) toolbar.logo = null
            }
            FragmentFunctionType.ShowLoader -> loaderView.visibility = View.VISIBLE
            FragmentFunctionType.HideLoader -> loaderView.visibility = View.GONE
            FragmentFunctionType.ShowElmerioSuccessToast ->
                ViewUtils.showMessage(this, data as String, MessageAlert.Type.SUCCESS)
            FragmentFunctionType.ShowElmerioFailedToast ->
                ViewUtils.showMessage(
                    this, data as String? ?: getString(R.string.general_error), MessageAlert.Type.DANGER
                )
            FragmentFunctionType.ShowAd -> (data as? AdModel)?.let {
                Glide.with(this).load(it.image).into(adView)
                adView.visibility = View.VISIBLE
            }
            FragmentFunctionType.HideAd -> adView.visibility = View.GONE
            FragmentFunctionType.Finish -> finish()
            FragmentFunctionType.NavigateToCartFragment -> {
                val cart = tabs().indexOfFirst { it.type == ScreenType.Cart }
                if (cart >= 0) tabBar.selectedItemId = cart
            }
            else -> Unit
        }
    }
}
