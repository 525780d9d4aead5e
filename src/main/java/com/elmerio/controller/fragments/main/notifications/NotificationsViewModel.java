/*
 * Keeps the notifications screen's state (adapter, pagination, loaded list, loading flag, kept
 * root view) in a ViewModel and starts fetches on the IO dispatcher. Each fetch's result is handed
 * to whichever responseListener is set when the result arrives.
 */
package com.elmerio.controller.fragments.main.notifications;

import android.view.View;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.CoroutineLiveDataKt;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;

import app.core.common.results.AnalyticsResult;
import app.core.repositories.FetchNotificationsTask;
import app.core.repositories.NotificationsRepository;
import app.core.ui.screens.main.notifications.NotificationsAdapter;

import com.elmerio.model.Notification;
import com.elmerio.model.components.Pagination;

import java.util.ArrayList;

import kotlin.Unit;
import kotlinx.coroutines.Dispatchers;
import kotlin.jvm.functions.Function1;

public final class NotificationsViewModel extends ViewModel {
    public final NotificationsAdapter adapter = new NotificationsAdapter();

    public Function1<? super AnalyticsResult<?>, Unit> responseListener;

    public View rootView;

    public boolean loading;

    public Pagination pagination = new Pagination();

    public ArrayList<Notification> notifications = new ArrayList<>();

    public final void loadNotifications(LifecycleOwner lifecycleOwner, int requestType, String notificationId) {
        NotificationsRepository request = new NotificationsRepository();
        // The page number is read once, here, so changing pagination later does not alter a fetch
        // already started. The 5000 ms timeout lets the block keep running that long after the
        // last observer goes inactive before it is cancelled.
        CoroutineLiveDataKt.liveData(Dispatchers.getIO(), 5000L, new FetchNotificationsTask(request, requestType, notificationId, pagination.getCurrentPage()))
                .observe(lifecycleOwner, new Observer() {
            @Override
            public void onChanged(Object o) {
                AnalyticsResult<?> response = (AnalyticsResult<?>) o;
                // The listener is read at each emission, not at call time, so one assigned after
                // loadNotifications still gets results; with none set the result is dropped.
                Function1<? super AnalyticsResult<?>, Unit> listener = NotificationsViewModel.this.responseListener;
                if (listener != null) {
                    listener.invoke(response);
                }
            }
        });
    }

    // Uses an empty notification id when bit 4 of the mask is set.
    public static void loadNotificationsWithDefaults(NotificationsViewModel viewModel, LifecycleOwner lifecycleOwner, int requestType, String notificationId, int mask) {
        // Example: mask 6 gives 6 & 4 = 4, so the id becomes ""; mask 3 gives 0, and the caller's
        // id is kept.
        if ((mask & 4) != 0) {
            notificationId = "";
        }
        viewModel.loadNotifications(lifecycleOwner, requestType, notificationId);
    }
}
