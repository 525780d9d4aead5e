package com.elmerio.controller.activities.mainActivity

import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.view.GravityCompat
import androidx.core.os.bundleOf
import androidx.drawerlayout.widget.DrawerLayout
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.NavOptions
import androidx.navigation.fragment.NavHostFragment
import app.core.common.results.AnalyticsResult
import app.core.helpers.ReOrderHelper
import app.core.network.ApiClient
import app.core.network.CategoriesApi
import app.core.repository.CartRepository
import app.core.services.ProfileRequest
import app.main.settings.AppLanguage
import com.common.storage.UserStorage
import com.bumptech.glide.Glide
import com.elmerio.MessageAlert
import com.elmerio.appTool.FragmentCallback
import com.elmerio.controller.activities.authActivity.AuthActivity
import com.elmerio.controller.activities.mainActivity.views.ItemLogoutView
import com.elmerio.controller.activities.mainActivity.views.SliderMainActivity
import com.elmerio.controller.fragments.restaurant.menu.MenuViewModel
import com.elmerio.controller.fragments.restaurant.menu.SharedViewModel
import com.elmerio.helpers.ViewUtils
import com.elmerio.helpers.toJson
import com.elmerio.model.CartModel
import com.elmerio.model.AdModel
import com.elmerio.model.ResponseListModel
import com.elmerio.model.ResponseModel
import com.elmerio.model.StoreCategory
import com.elmerio.model.User
import com.elmerio.model.appArchitecture.AppData
import com.elmerio.model.appArchitecture.enums.ScreenType
import com.elmerio.model.components.ProductsCategory
import com.elmerio.model.eventBus.NotificationToken
import com.elmerio.model.enums.FragmentFunctionType
import com.elmerio.model.singleton.AppSettingsHolder
import com.elmerio.optique.R
import com.elmerio.settings.AppSettingsHolder2
import com.elmerio.view.assBar.searchBarWithAutocomplete.SearchBarView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.tabs.TabLayout
import dagger.hilt.android.AndroidEntryPoint
import org.greenrobot.eventbus.EventBus

/**
 * The app's main screen: a toolbar with the home screen's search bar and category strip, the
 * navigation host for the screens, a bottom tab bar built from the store's tab settings, and the
 * drawer with the slider menu (the customer, their items, the store's categories). A search, the
 * strip and the drawer answer with a `navigationEvents` broadcast, which the screens act on. It
 * carries out what the screens ask through [FragmentCallback].
 */
@AndroidEntryPoint(AppCompatActivity::class)
class MainActivity : Hilt_MainActivity(), FragmentCallback {

    private lateinit var toolbar: Toolbar
    private lateinit var tabBar: BottomNavigationView
    private lateinit var loaderView: View
    private lateinit var adView: ImageView
    private lateinit var drawer: DrawerLayout
    private lateinit var categoryTabs: TabLayout
    private lateinit var searchBar: SearchBarView
    private lateinit var drawerToggle: ActionBarDrawerToggle
    private var slider: SliderMainActivity? = null
    private var categories = ArrayList<StoreCategory>()
    /** A restaurant's menu: the first page each category showed, by its place in the strip. */
    private val menuPages = HashMap<Int, ProductsCategory>()
    private val menu by lazy { ViewModelProvider(this).get(SharedViewModel::class.java) }
    private var screensShown = false
    // Held as a value: in a Kotlin call chain AppSettingsHolder.Companion names the nested class.
    private val settings: AppSettingsHolder.Companion = AppSettingsHolder.Companion

    override fun onCreate(savedInstanceState: Bundle?) {
        AppLanguage.apply(this)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        toolbar = findViewById<Toolbar>(R.id.toolbar)!!
        tabBar = findViewById<BottomNavigationView>(R.id.bottom_navigation)!!
        loaderView = findViewById<View>(R.id.loader_view)!!
        adView = findViewById<ImageView>(R.id.iv_ad)!!
        drawer = findViewById<DrawerLayout>(R.id.drawer_layout)!!
        categoryTabs = findViewById<TabLayout>(R.id.category_tabs)!!
        searchBar = findViewById<SearchBarView>(R.id.search_bar)!!
        searchBar.etSearch.setOnEditorActionListener { field, _, _ ->
            sendNavigationEvent(Intent().putExtra("actionName", "productsCategory").putExtra("search_keyword", field.text.toString()))
            true
        }
        searchBar.cancel.setOnClickListener { searchBar.etSearch.text.clear() }
        setSupportActionBar(toolbar)
        drawerToggle = ActionBarDrawerToggle(this, drawer, toolbar, R.string.drawer_open, R.string.drawer_close)
        drawerToggle.syncState()
        settings.setToken(ViewUtils.getUserToken(this))
        EventBus.getDefault().postSticky(NotificationToken(settings.getToken()))
        CategoriesApi().getCategories(1).observe(this) {
            if (it.status == AnalyticsResult.Status.SUCCESS) {
                @Suppress("UNCHECKED_CAST")
                categories = (it.data as ResponseListModel<StoreCategory>).data ?: ArrayList()
                slider?.`setCategories$app_automation_appRelease`(categories)
                setUpCategoryTabs()
            }
        }
        // The last settings apply at once; the server's answer applies again when it comes. The
        // screens start with settings: the stored ones, or on a first start the server's answer
        // (or its failure).
        val stored = AppSettingsHolder2.stored(this) != null
        AppSettingsHolder2.getInstance().load(this).observe(this) {
            if (it.status == AnalyticsResult.Status.SUCCESS) applyStoreSettings()
            if (it.status == AnalyticsResult.Status.SUCCESS || it.status == AnalyticsResult.Status.FAILED) showScreens()
        }
        applyStoreSettings()
        if (stored) showScreens()
        settings.getInstance().`setMainActivityLife$app_automation_appRelease`(true)
        menu.sharedMenu.observe(this) { menuPages[it.position] = it.products }
        menu.observeCart().observe(this) {
            menu.cartProducts.value = it?.items?.let(::ArrayList)
            updateBadge()
        }
    }

    override fun onDestroy() {
        settings.getInstance().`setMainActivityLife$app_automation_appRelease`(false)
        super.onDestroy()
    }

    private fun showScreens() {
        if (screensShown) return
        screensShown = true
        navController().setGraph(R.xml.nav_graph)
    }

    /** The tab bar, the slider menu and the toolbar's colours from the store's settings. */
    private fun applyStoreSettings() {
        setUpTabs()
        setUpSlider()
        val app = settings.getSingletonAppData()
        if (app.colors != null) {
            toolbar.setBackgroundColor(settings.getInstance().`getActionBarColor$app_automation_appRelease`())
            categoryTabs.setBackgroundColor(settings.getInstance().`getActionBarColor$app_automation_appRelease`())
            searchBar.setBackgroundColor(settings.getInstance().`getActionBarColor$app_automation_appRelease`())
        }
        app.appBar?.iconsColor?.let {
            toolbar.setTitleTextColor(it.toInt())
            drawerToggle.drawerArrowDrawable.color = it.toInt()
            categoryTabs.setTabTextColors(it.toInt(), it.toInt())
            categoryTabs.setSelectedTabIndicatorColor(it.toInt())
        }
    }

    /** The drawer's menu, built again for the settings it reads (the rating item). */
    private fun setUpSlider() {
        val container = findViewById<ViewGroup>(R.id.slider_container)!!
        container.removeAllViews()
        val menu = SliderMainActivity(this, null)
        menu.`setArgOnCategoryClick$app_automation_appRelease` {
            sendNavigationEvent(Intent().putExtra("actionName", "productsCategory").putExtra("item_id", it.id))
        }
        menu.`setArgOnUserItemClick$app_automation_appRelease` { sendNavigationEvent(Intent().putExtra("actionName", it.id)) }
        menu.`setArgOnLoginOrProfileClick$app_automation_appRelease` {
            if (ViewUtils.isGuest(this)) onFragmentFunction(FragmentFunctionType.OpenAuthActivity, null)
            else sendNavigationEvent(Intent().putExtra("actionName", "profile"))
        }
        menu.findViewById<ItemLogoutView>(R.id.view_logout)!!.`setArgOnLogoutClick$app_automation_appRelease` { logout() }
        container.addView(menu)
        slider = menu
        menu.`setCategories$app_automation_appRelease`(categories)
        showUser()
    }

    private fun showUser() = slider?.`setData$app_automation_appRelease`(
        if (ViewUtils.isGuest(this)) null else UserStorage().getUser(this)
    )

    /**
     * The signed-in customer's profile, kept and shown in the drawer. One without a mobile number
     * is asked for it, and their profile is loaded again once it is changed.
     */
    private fun loadUser(): Unit = ProfileRequest().update(1).observe(this) {
        if (it.status != AnalyticsResult.Status.SUCCESS) return@observe
        @Suppress("UNCHECKED_CAST")
        val user = (it.data as ResponseModel<User>).data
        UserStorage().saveUser(this, user)
        showUser()
        if (user?.phone == null) UpdateMobileDialog { submitted -> if (submitted) loadUser() }.show(supportFragmentManager, null)
    }

    /** After the sign-in screens: the customer in the drawer, and the screen that asked hears it. */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode != AuthActivity.REQUEST) return
        if (resultCode == RESULT_OK) {
            loadUser()
            assignCart()
        }
        navHost().childFragmentManager.fragments.forEach { it.onActivityResult(requestCode, resultCode, data) }
    }

    /**
     * The kept cart of the guest who signed in becomes theirs (the store claims it when it is asked
     * for it with their token); then the cart screen, when it shows, goes on to its checkout.
     */
    private fun assignCart() {
        val cart = ReOrderHelper.getCart(this) ?: return
        CartRepository().request(4, cart.cartId).observe(this) {
            if (it.status == AnalyticsResult.Status.SUCCESS) sendNavigationEvent(Intent().putExtra("actionName", "cartAssignSuccess"))
        }
    }

    /** Forgets the customer: their token and stored profile; the screens that listen hear it. */
    fun logout() {
        ApiClient.forgetToken(this)
        UserStorage().saveUser(this, null)
        EventBus.getDefault().postSticky(NotificationToken(null))
        showUser()
        drawer.closeDrawer(GravityCompat.START)
    }

    /** The strip over the home screen: the home sections, the store's main categories, then the brands. */
    private fun setUpCategoryTabs() {
        categoryTabs.clearOnTabSelectedListeners()
        categoryTabs.removeAllTabs()
        categoryTabs.addTab(categoryTabs.newTab().setText(tabs().firstOrNull()?.text ?: getString(R.string.home)))
        categories.forEach { categoryTabs.addTab(categoryTabs.newTab().setText(it.name).setTag(it.id)) }
        categoryTabs.addTab(categoryTabs.newTab().setText(R.string.brands_title).setTag("brands"))
        categoryTabs.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) = if (menuTab(tab)) {
                openMenu(tab.position)
            } else sendNavigationEvent(
                Intent().putExtra("is_from_ass_bar", true).putExtra("tap_position", tab.position)
                    .putExtra("item_id", tab.tag as String?)
            )
            override fun onTabUnselected(tab: TabLayout.Tab) = Unit
            // A restaurant's category stays selected after going home: a tap on it opens its menu again.
            override fun onTabReselected(tab: TabLayout.Tab) = if (menuTab(tab)) openMenu(tab.position) else Unit
        })
    }

    private fun restaurant() = settings.getSingletonAppData().themeType == AppData.ThemeType.restaurant

    /** A restaurant's strip category: it opens the category's menu. */
    private fun menuTab(tab: TabLayout.Tab) = restaurant() && tab.position in 1..categories.size

    /**
     * A restaurant's menu: the products of the strip's category at [position] (its first page as
     * shown before, when it was), marked with what the cart holds.
     */
    private fun openMenu(position: Int) {
        val args = bundleOf("arg_object" to categories[position - 1].toJson(), "arg_position" to position)
        menuPages[position]?.let { args.putString("arg_products_category", it.toJson()) }
        openTab(R.id.productsRestaurantFragment, args)
        val cart = ViewModelProvider(this).get(MenuViewModel::class.java)
        cart.responseCallback = { result ->
            if (result.status == AnalyticsResult.Status.SUCCESS) menu.cartProducts.value = (result.data as ResponseModel<CartModel>).data?.items?.let(::ArrayList)
        }
        cart.fetchCart(this, 4, ReOrderHelper.getCart(this)?.cartId ?: 0)
    }

    /** A navigation event for the screens that listen; the drawer closes. */
    private fun sendNavigationEvent(event: Intent) {
        ViewUtils.sendNavigationEvent(this, event)
        drawer.closeDrawer(GravityCompat.START)
    }

    /** The cart tab's badge: the number of lines of the current cart. */
    private fun updateBadge() {
        val cart = cartTab()
        if (cart < 0) return
        val count = ReOrderHelper.getCartItemCount(this)
        tabBar.getOrCreateBadge(cart).apply {
            number = count
            isVisible = count > 0
        }
    }

    private fun tabs() = settings.getSingletonAppData().tabBar?.tabs.orEmpty()

    /**
     * One tab per entry of the store's tab bar, in its order; the item id is the tab's index. A
     * tab opens its screen over the home screen.
     */
    private fun setUpTabs() {
        tabBar.setOnNavigationItemSelectedListener(null)
        tabBar.menu.clear()
        tabs().forEachIndexed { index, tab -> tabBar.menu.add(Menu.NONE, index, index, tab.text) }
        updateBadge()
        tabBar.setOnNavigationItemSelectedListener { item ->
            when (tabs()[item.itemId].type) {
                ScreenType.Home -> navController().popBackStack(R.id.shoppingFeedFragment, false)
                ScreenType.Category -> openTab(R.id.categoriesFragment)
                ScreenType.Cart -> openTab(R.id.cartFragment)
                ScreenType.Notification -> openTab(R.id.notificationsFragment)
                ScreenType.Settings -> openTab(R.id.settingsFragment)
                ScreenType.Profile -> openTab(R.id.restaurantProfileFragment, bundleOf("the_title" to tabs()[item.itemId].text))
                ScreenType.Branches -> openTab(R.id.restaurantBranchesFragment, bundleOf("the_title" to tabs()[item.itemId].text))
                else -> return@setOnNavigationItemSelectedListener false
            }
            true
        }
    }

    private fun openTab(destination: Int, args: Bundle? = null) = navController().navigate(
        destination, args, NavOptions.Builder().setPopUpTo(R.id.shoppingFeedFragment, false).build()
    )

    private fun navHost() = supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment

    private fun navController() = navHost().navController

    /** The cart tab's index, -1 when the store's tab bar has none. */
    private fun cartTab() = tabs().indexOfFirst { it.type == ScreenType.Cart }

    override fun onFragmentFunction(type: FragmentFunctionType, data: Any?) {
        when (type) {
            FragmentFunctionType.SetTitle -> supportActionBar?.title = data as String?
            FragmentFunctionType.SetLogo -> toolbar.setLogo(R.drawable.ic_logo)
            FragmentFunctionType.SetUpActionBar -> {
                // true: the home bar, where the logo stands in for the title; false: the plain bar.
                val home = data == true
                supportActionBar?.setDisplayShowTitleEnabled(!home)
                if (!home) toolbar.logo = null
                categoryTabs.visibility = if (home) View.VISIBLE else View.GONE
                searchBar.visibility = categoryTabs.visibility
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
            FragmentFunctionType.OpenAuthActivity ->
                startActivityForResult(Intent(this, AuthActivity::class.java), AuthActivity.REQUEST)
            FragmentFunctionType.UpdateBadgeCounter -> updateBadge()
            FragmentFunctionType.UpdateProfile -> loadUser()
            FragmentFunctionType.UserFinishPayment -> navController().popBackStack()
            FragmentFunctionType.NavigateToCartFragment -> {
                val cart = cartTab()
                if (cart >= 0) tabBar.selectedItemId = cart
            }
            else -> Unit
        }
    }
}
