/*
 * Shows the signed-in user's notifications in a paged, pull-to-refresh list, or an empty or
 * sign-in state instead. The adapter, pagination, loading flag, kept list and inflated root view
 * all live in NotificationsViewModel, so a recreated view reuses them, and onViewCreated wires the
 * list only while it has no layout manager. With a user token, onViewCreated shows the
 * notifications cached in shared preferences as page 1 and then loads page 1 from the network. The
 * response handler and updateEmptyState then refresh the list and choose the empty state. A
 * refresh and a successful result for request code 100 both reset pagination and reload page 1.
 */
package com.elmerio.controller.fragments.main.notifications;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.elmerio.appTool.FragmentCallback;
import com.elmerio.controller.fragments.BaseFragment;
import com.elmerio.controller.fragments.main.settings.settingsView.extensionView.LoginView;
import com.elmerio.helpers.ViewUtils;
import com.elmerio.model.Notification;
import com.elmerio.model.appArchitecture.TabBar;
import com.elmerio.model.appArchitecture.enums.ScreenType;
import com.elmerio.model.components.Pagination;
import com.elmerio.model.enums.FragmentFunctionType;
import com.elmerio.model.singleton.AppSettingsHolder;
import com.elmerio.optique.R;
import com.elmerio.view.emptyStateView.EmptyStateView;
import com.elmerio.widgets.ElmerioIcons;
import com.elmerio.widgets.ElmerioTextView;

import app.core.events.AnalyticsTracker;
import app.core.ui.controller.main.notifications.LoginClickListener;
import app.core.ui.controller.main.notifications.NotificationClickHandler;
import app.core.ui.controller.main.notifications.NotificationsResponseHandler;
import app.core.ui.controller.main.notifications.NotificationsScrollListener;
import app.core.ui.screens.main.notifications.NotificationsAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class NotificationsFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {
    public static final int defaultIndex = 0;
    /**
     * Holds views looked up by id; clearViews empties it when the view is destroyed.
     */
    public HashMap viewCache;
    /**
     * Fetched lazily through ViewModelInitializer on the first getViewModel call.
     */
    public final Lazy viewModel;

    public NotificationsFragment() {
        viewModel = LazyKt.lazy(new ViewModelInitializer());
    }

    /**
     * Clears the loading flag and gives the list to the adapter with the current page before
     * choosing what to show. With no token, the empty state and login button both get setGone
     * false, and the unauthenticated title is used. With a token and an empty list, the empty
     * state gets false and the login button true, and the signed-in empty message is used. With a
     * token and a null or non-empty list, only the empty state changes, getting setGone true.
     */
    public final void updateEmptyState(ArrayList<Notification> arrayList) {
        TextView elmerioTextView;
        int i;
        getViewModel().loading = false;
        getViewModel().adapter.setItems(arrayList, getViewModel().pagination.getCurrentPage());
        Context context = getContext();
        if ((context != null ? ViewUtils.getUserToken(context) : null) == null) {
            EmptyStateView emptyStateView = (EmptyStateView) findCachedViewById(R.id.notification_empty_state);
            if (emptyStateView != null) {
                ViewUtils.setGone(emptyStateView, false);
            }
            LoginView loginView = (LoginView) findCachedViewById(R.id.btn_login);
            ViewUtils.setGone(loginView, false);
            EmptyStateView emptyStateView2 = (EmptyStateView) findCachedViewById(R.id.notification_empty_state);
            ElmerioIcons elmerioIcons = (ElmerioIcons) emptyStateView2._$_findCachedViewById(R.id.tv_empty_state_icon);
            elmerioIcons.setText(ViewUtils.iconText(59821));
            EmptyStateView emptyStateView3 = (EmptyStateView) findCachedViewById(R.id.notification_empty_state);
            // A missing empty state or title view ends the method without setting any text.
            if (emptyStateView3 == null) {
                return;
            }
            elmerioTextView = (ElmerioTextView) emptyStateView3._$_findCachedViewById(R.id.tv_empty_state_title);
            if (elmerioTextView == null) {
                return;
            }
            i = R.string.notification_unauthenticated_user;
        } else if (arrayList == null || !arrayList.isEmpty()) {
            EmptyStateView emptyStateView4 = (EmptyStateView) findCachedViewById(R.id.notification_empty_state);
            if (emptyStateView4 != null) {
                ViewUtils.setGone(emptyStateView4, true);
            }
            return;
        } else {
            EmptyStateView emptyStateView5 = (EmptyStateView) findCachedViewById(R.id.notification_empty_state);
            if (emptyStateView5 != null) {
                ViewUtils.setGone(emptyStateView5, false);
            }
            LoginView loginView2 = (LoginView) findCachedViewById(R.id.btn_login);
            ViewUtils.setGone(loginView2, true);
            EmptyStateView emptyStateView6 = (EmptyStateView) findCachedViewById(R.id.notification_empty_state);
            ElmerioIcons elmerioIcons2 = (ElmerioIcons) emptyStateView6._$_findCachedViewById(R.id.tv_empty_state_icon);
            elmerioIcons2.setText(ViewUtils.iconText(59825));
            EmptyStateView emptyStateView7 = (EmptyStateView) findCachedViewById(R.id.notification_empty_state);
            if (emptyStateView7 == null) {
                return;
            }
            elmerioTextView = (ElmerioTextView) emptyStateView7._$_findCachedViewById(R.id.tv_empty_state_title);
            if (elmerioTextView == null) {
                return;
            }
            i = R.string.notification_empty_state_message_auth_user;
        }
        elmerioTextView.setText(getString(i));
    }

    @Override
    public void clearViews() {
        HashMap hashMap = this.viewCache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    /**
     * Returns null while there is no view. A lookup that finds nothing is stored as null and is
     * searched again on the next call.
     */
    public View findCachedViewById(int i) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(Integer.valueOf(i));
        if (view == null) {
            View view2 = getView();
            if (view2 == null) {
                return null;
            }
            view = view2.findViewById(i);
            this.viewCache.put(Integer.valueOf(i), view);
        }
        return view;
    }

    public final NotificationsViewModel getViewModel() {
        return (NotificationsViewModel) this.viewModel.getValue();
    }

    @Override
    public void onActivityResult(int i, int i2, Intent intent) {
        super.onActivityResult(i, i2, intent);
        // Acts only for request code 100 with RESULT_OK (-1); any other result leaves the list as
        // it is.
        if (i == 100 && i2 == -1) {
            NotificationsViewModel viewModel = getViewModel();
            // A fresh Pagination starts paging over before page 1 is requested.
            viewModel.pagination = new Pagination();
            LifecycleOwner viewLifecycleOwner = getViewLifecycleOwner();
            viewModel.loadNotifications(viewLifecycleOwner, 1, "");
        }
    }

    @Override
    public void onRefresh() {
        Context context = getContext();
        // Without a token there is nothing to fetch, so only the refresh spinner is stopped.
        if ((context != null ? ViewUtils.getUserToken(context) : null) != null) {
            NotificationsViewModel viewModel = getViewModel();
            Pagination pagination = new Pagination();
            viewModel.pagination = pagination;
            NotificationsViewModel viewModel2 = getViewModel();
            // Results come back through the response handler set in onViewCreated, observed with
            // the view's lifecycle owner.
            LifecycleOwner viewLifecycleOwner = getViewLifecycleOwner();
            viewModel2.loadNotifications(viewLifecycleOwner, 1, "");
        } else {
            SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) findCachedViewById(R.id.swipe_refresh);
            if (swipeRefreshLayout != null) {
                swipeRefreshLayout.setRefreshing(false);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws from the list kept in the view model, so the current page and empty state match
        // what was last loaded.
        updateEmptyState(getViewModel().notifications);
        AnalyticsTracker.INSTANCE.trackScreen("NotificationsFragment", "notifications_screen");
    }

    private final class ViewModelInitializer extends Lambda<NotificationsViewModel> implements Function0<NotificationsViewModel> {

        public ViewModelInitializer() {
            super(0);
        }

        @Override
        public NotificationsViewModel invoke() {
            // Scoped to this fragment, so the adapter, pagination and list survive the view being
            // destroyed and recreated.
            ViewModel viewModel = new ViewModelProvider(NotificationsFragment.this).get(NotificationsViewModel.class);
            return (NotificationsViewModel) viewModel;
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // Inflated once per view model and reused by later views, which is why onViewCreated
        // checks for an existing layout manager.
        if (getViewModel().rootView == null) {
            getViewModel().rootView = layoutInflater.inflate(R.layout.fragment_notifications, viewGroup, false);
        }
        return getViewModel().rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops cached lookups so they resolve against whatever view the next onCreateView
        // returns.
        clearViews();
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
        FragmentCallback analyticsEvent = this.callback;
        if (analyticsEvent != null) {
            analyticsEvent.onFragmentFunction(FragmentFunctionType.SetUpActionBar, Boolean.FALSE);
        }
        FragmentCallback analyticsEvent2 = this.callback;
        if (analyticsEvent2 != null) {
            FragmentFunctionType fragmentFunctionType = FragmentFunctionType.SetTitle;
            String str = null;
            // The title is the text of the first tab of type Notification, or null when there is
            // no tab bar, no tabs or no such tab.
            TabBar tabBar = AppSettingsHolder.Companion.getSingletonAppData().getTabBar();
            if (tabBar != null) {
                Iterable<TabBar.Tab> tabs = tabBar.getTabs();
                if (tabs != null) {
                    TabBar.Tab notificationTab = null;
                    for (TabBar.Tab tab : tabs) {
                        if (tab.getType() == ScreenType.Notification) {
                            notificationTab = tab;
                            break;
                        }
                    }
                    if (notificationTab != null) {
                        str = notificationTab.getText();
                    }
                }
            }
            analyticsEvent2.onFragmentFunction(fragmentFunctionType, str);
        }
        super.onStart();
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        // Set on every view creation, even when a kept view skips the one-time setup below.
        getViewModel().responseListener = new NotificationsResponseHandler(this);
        getViewModel().adapter.itemClickListener = new NotificationClickHandler(this);
        RecyclerView recyclerView = (RecyclerView) findCachedViewById(R.id.rv_notifications);
        // A kept root view keeps its layout manager, so the login button, refresh listener,
        // adapter and scroll listener are wired only for the first view.
        if ((recyclerView != null ? recyclerView.getLayoutManager() : null) == null) {
            ((LoginView) findCachedViewById(R.id.btn_login)).setOnClickListener(new LoginClickListener(this));
            SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) findCachedViewById(R.id.swipe_refresh);
            if (swipeRefreshLayout != null) {
                swipeRefreshLayout.setOnRefreshListener(this);
            }
            RecyclerView recyclerView2 = (RecyclerView) findCachedViewById(R.id.rv_notifications);
            if (recyclerView2 != null) {
                Context context = recyclerView2.getContext();
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
                recyclerView2.setAdapter(getViewModel().adapter);
                recyclerView2.setLayoutManager(linearLayoutManager);
                recyclerView2.addOnScrollListener(new NotificationsScrollListener(linearLayoutManager, linearLayoutManager, this));
            }
        }
        Context context2 = getContext();
        if (context2 != null) {
            // Cached data is read and a load started only for a signed-in user; otherwise
            // updateEmptyState(null) takes its no-token branch and shows the sign-in state.
            if (ViewUtils.getUserToken(context2) != null) {
                NotificationsAdapter notificationsAdapter = getViewModel().adapter;
                SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context2);
                Gson gson = new Gson();
                // Cached notifications are stored as JSON entries joined by a separator
                String[] split = TextUtils.split(sharedPreferences.getString("notifications_api", ""), "\u201a\u2017\u201a");
                ArrayList<String> entries = new ArrayList<>(Arrays.asList(Arrays.copyOf(split, split.length)));
                ArrayList<Notification> notifications = new ArrayList<>();
                for (String entry : entries) {
                    // Each stored entry is parsed by Gson into one Notification.
                    notifications.add(gson.fromJson(entry, Notification.class));
                }
                // The cache is shown as page 1, so the network result for page 1 replaces it
                // instead of being appended.
                // It is kept as the list, so a resume does not wipe it.
                NotificationsViewModel viewModel = getViewModel();
                viewModel.notifications = notifications;
                viewModel.pagination = new Pagination();
                notificationsAdapter.setItems(viewModel.notifications, 1);
                LifecycleOwner viewLifecycleOwner = getViewLifecycleOwner();
                viewModel.loadNotifications(viewLifecycleOwner, 1, "");
            } else {
                updateEmptyState(null);
            }
        }
    }
}
