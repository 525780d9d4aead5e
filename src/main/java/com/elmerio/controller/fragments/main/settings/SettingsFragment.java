/*
 * Drives the settings screen. The layout is inflated once and kept in the view model, and the list
 * is first filled from JSON lists cached in default shared preferences (about entries and
 * currencies). Two settings loads are then started, and their results reach
 * SettingsResponseListener. Between onStart and onStop the fragment is registered on EventBus, so
 * a sticky NotificationToken updates the notifications toggle. View lookups go through a per-id
 * cache that is cleared whenever the view is destroyed.
 */
package com.elmerio.controller.fragments.main.settings;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewModelProvider;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.core.events.AnalyticsTracker;
import com.elmerio.appTool.FragmentCallback;
import app.core.storage.FavoritesStorage;
import app.core.ui.screens.main.settings.AboutClickListener;
import app.core.ui.screens.main.settings.NotificationsToggleListener;
import app.core.ui.screens.main.settings.SettingsResponseListener;
import app.core.ui.screens.main.settings.list.adapter.SettingsAdapter;
import com.elmerio.helpers.ViewUtils;
import app.core.view.recycler.decoration.SpacingItemDecoration;

import com.google.gson.Gson;
import com.elmerio.controller.fragments.BaseFragment;
import com.elmerio.model.Currency;
import com.elmerio.model.SettingAbout;
import com.elmerio.model.appArchitecture.TabBar;
import com.elmerio.model.appArchitecture.enums.ScreenType;
import com.elmerio.model.enums.FragmentFunctionType;
import com.elmerio.model.eventBus.NotificationToken;
import com.elmerio.model.singleton.AppSettingsHolder;
import com.elmerio.optique.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import kotlin.Lazy;
import kotlin.LazyKt;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import unnamed.IndexedClickListener;

public final class SettingsFragment extends BaseFragment {
    public static final int DEFAULT_TYPE = 0;

    /**
     * Maps resource id to found view; stays null until the first lookup.
     */
    public HashMap viewCache;

    /**
     * setAboutItems clears and refills this same final list in place; it never replaces it.
     */
    public final ArrayList<SettingAbout> aboutItems = new ArrayList<>();
    public final SettingsAdapter settingsAdapter = new SettingsAdapter(aboutItems);

    /**
     * The view model is created on the first getViewModel call and scoped to this fragment, so it
     * and its kept root view outlive fragment view recreation.
     */
    public final Lazy SettingsViewModelInitializer = LazyKt.lazy(
            () -> new ViewModelProvider(this).get(SettingsViewModel.class));

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        SettingsAdapter adapter = this.settingsAdapter;
        Context context = requireContext();
        // This is the starting state only; onTokenRefresh recomputes it once a token event
        // arrives.
        adapter.notificationsAvailable = !ViewUtils.isNotificationsBlocked(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        // attachToRoot is false because the fragment framework attaches the returned view itself.
        if (getViewModel().rootView == null) {
            getViewModel().rootView = inflater.inflate(R.layout.fragment_settings, container, false);
        }
        return getViewModel().rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cached views belong to the destroyed view hierarchy, so the next findViewByResId
        // searches getView() again.
        if (this.viewCache != null) {
            this.viewCache.clear();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The kept view holds this activity's context: a new activity (a rotation) inflates and
        // sets up its own.
        getViewModel().rootView = null;
    }

    @Override
    public void onStart() {
        // The subscriber is sticky, so registering delivers the last posted NotificationToken
        // right away; onStop unregisters.
        EventBus.getDefault().register(this);
        FragmentCallback actionBarCallback = this.callback;
        if (actionBarCallback != null) {
            actionBarCallback.onFragmentFunction(FragmentFunctionType.SetUpActionBar, Boolean.FALSE);
        }
        FragmentCallback titleCallback = this.callback;
        if (titleCallback != null) {
            // The title is the text of the tab bar entry for the settings screen
            String title = null;
            TabBar tabBar = AppSettingsHolder.Companion.getSingletonAppData().getTabBar();
            if (tabBar != null) {
                Iterable<TabBar.Tab> tabs = tabBar.getTabs();
                if (tabs != null) {
                    for (TabBar.Tab tab : tabs) {
                        if (tab.getType() == ScreenType.Settings) {
                            title = tab.getText();
                            break;
                        }
                    }
                }
            }
            // The title is null when there is no tab bar, no tab list, or no Settings tab, and
            // null is passed on as is.
            titleCallback.onFragmentFunction(FragmentFunctionType.SetTitle, title);
        }
        super.onStart();
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public final void onTokenRefresh(NotificationToken notificationToken) {
        SettingsAdapter adapter = this.settingsAdapter;
        boolean available = false;
        // Example: a null token gives false even if the system allows notifications; a token plus
        // unblocked notifications gives true.
        if (notificationToken.getToken() != null) {
            Context context = requireContext();
            if (!ViewUtils.isNotificationsBlocked(context)) {
                available = true;
            }
        }
        adapter.notificationsAvailable = available;
        this.settingsAdapter.notifyDataSetChanged();
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        RecyclerView recyclerView = (RecyclerView) findViewByResId(R.id.rv_settings);
        // A missing layout manager marks first setup. The kept root view keeps its RecyclerView
        // and layout manager, so when the same view is shown again this block is skipped and
        // decorations and listeners are not added twice.
        if (recyclerView.getLayoutManager() == null) {
            Context context = getContext();
            // Without a context, cached data and the initial loads are skipped, but listeners,
            // adapter and layout manager are still set below.
            if (context != null) {
                Object storage = FavoritesStorage.INSTANCE;
                // Stored lists are joined by a separator, one JSON object per part
                List<String> aboutParts = Arrays.asList(TextUtils.split(PreferenceManager.getDefaultSharedPreferences(context).getString("settings_about_api", ""), "‚‗‚"));
                ArrayList<String> aboutJson = new ArrayList<>(aboutParts);
                Gson gson = new Gson();
                ArrayList aboutList = new ArrayList();
                for (String json : aboutJson) {
                    // Each part is parsed on its own; a malformed part makes Gson throw, which
                    // aborts the rest of setup.
                    aboutList.add(gson.fromJson(json, SettingAbout.class));
                }
                ArrayList aboutResult = (ArrayList) ViewUtils.nullIfEmpty(aboutList);
                // setAboutItems adds a placeholder first, so even with nothing cached aboutItems
                // holds one entry.
                setAboutItems((ArrayList) (aboutResult != null ? aboutResult : new ArrayList<>()));
                Object storage2 = FavoritesStorage.INSTANCE;
                List<String> currencyParts = Arrays.asList(TextUtils.split(PreferenceManager.getDefaultSharedPreferences(context).getString("currencies_api", ""), "‚‗‚"));
                ArrayList<String> currencyJson = new ArrayList<>(currencyParts);
                Gson gson2 = new Gson();
                ArrayList currencyList = new ArrayList();
                for (String json : currencyJson) {
                    currencyList.add(gson2.fromJson(json, Currency.class));
                }
                ArrayList currencyResult = (ArrayList) ViewUtils.nullIfEmpty(currencyList);
                if (currencyResult == null) {
                    currencyResult = new ArrayList<>();
                }
                // Currencies are replaced in place on the adapter's own list.
                this.settingsAdapter.currencies.clear();
                this.settingsAdapter.currencies.addAll(currencyResult);
                this.settingsAdapter.notifyDataSetChanged();
                SettingsViewModel viewModel = getViewModel();
                LifecycleOwner viewLifecycleOwner = getViewLifecycleOwner();
                // Both loads are observed with the view lifecycle, which is not yet started here,
                // so results are dispatched only after responseListener is set below.
                viewModel.loadSettings(viewLifecycleOwner, 2);
                SettingsViewModel viewModel2 = getViewModel();
                LifecycleOwner viewLifecycleOwner2 = getViewLifecycleOwner();
                viewModel2.loadSettings(viewLifecycleOwner2, 1);
            }
            SettingsAdapter adapter = this.settingsAdapter;
            adapter.onLanguageClick = new IndexedClickListener(0, this);
            adapter.onAboutClick = new AboutClickListener(this);
            adapter.onCurrencyClick = new IndexedClickListener(1, this);
            adapter.onNotificationsToggle = new NotificationsToggleListener(this);
            getViewModel().responseListener = new SettingsResponseListener(this);
            ((SwipeRefreshLayout) findViewByResId(R.id.swipe_refresh)).setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public final void onRefresh() {
                    SettingsViewModel viewModel = SettingsFragment.this.getViewModel();
                    LifecycleOwner viewLifecycleOwner = SettingsFragment.this.getViewLifecycleOwner();
                    // Pull-to-refresh repeats only the type 1 load.
                    viewModel.loadSettings(viewLifecycleOwner, 1);
                }
            });
            RecyclerView recyclerView2 = (RecyclerView) findViewByResId(R.id.rv_settings);
            recyclerView2.setAdapter(this.settingsAdapter);
            // Only the second of the four spacing values is non-zero.
            int[] spacing = new int[4];
            spacing[0] = 0;
            spacing[1] = ViewUtils.dpToPx(recyclerView2, 10.0f);
            spacing[2] = 0;
            spacing[3] = 0;
            recyclerView2.addItemDecoration(new SpacingItemDecoration(spacing));
            Context context2 = recyclerView2.getContext();
            // Setting the layout manager comes last because it is the marker tested above; if an
            // earlier step throws, the next onViewCreated runs setup again.
            recyclerView2.setLayoutManager(new LinearLayoutManager(context2));
        } else if (this.aboutItems.size() < 4) {
            SettingsViewModel viewModel3 = getViewModel();
            LifecycleOwner viewLifecycleOwner3 = getViewLifecycleOwner();
            viewModel3.loadSettings(viewLifecycleOwner3, 2);
            SettingsViewModel viewModel4 = getViewModel();
            LifecycleOwner viewLifecycleOwner4 = getViewLifecycleOwner();
            viewModel4.loadSettings(viewLifecycleOwner4, 1);
        }
    }

    @Override
    public void clearViews() {
        if (this.viewCache != null) {
            this.viewCache.clear();
        }
    }

    /**
     * Returns the cached view, or searches the current root and caches the result. It returns null
     * when there is no view. An id that is not found is stored as null and so is searched again on
     * the next call.
     */
    public View findViewByResId(int id) {
        View view;
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View cached = (View) this.viewCache.get(Integer.valueOf(id));
        if (cached == null) {
            View root = getView();
            if (root == null) {
                return null;
            }
            view = root.findViewById(id);
            this.viewCache.put(Integer.valueOf(id), view);
        } else {
            view = cached;
        }
        return view;
    }

    /**
     * A null argument leaves the list unchanged; two items give a list of three, placeholder
     * first.
     */
    public final void setAboutItems(ArrayList<SettingAbout> items) {
        if (items != null) {
            this.aboutItems.clear();
            // Placeholder entry at the top of the list
            this.aboutItems.add(new SettingAbout());
            this.aboutItems.addAll(items);
            this.settingsAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        AnalyticsTracker analyticsTracker = AnalyticsTracker.INSTANCE;
        // Called on every resume, so returning to the screen records another view.
        analyticsTracker.trackScreen("SettingsFragment", "about_screen");
    }

    @Override
    public void onStop() {
        super.onStop();
        // Pairs with the register in onStart, so no token events arrive while stopped.
        EventBus.getDefault().unregister(this);
    }

    public final SettingsViewModel getViewModel() {
        // The cast holds because the lazy initializer only ever builds a SettingsViewModel.
        return (SettingsViewModel) this.SettingsViewModelInitializer.getValue();
    }
}
