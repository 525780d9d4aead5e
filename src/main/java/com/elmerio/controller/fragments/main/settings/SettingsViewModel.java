/*
 * Keeps the settings screen's root view across fragment view recreation and runs settings
 * requests, passing each result to the responseListener set when it arrives.
 */
package com.elmerio.controller.fragments.main.settings;

import android.view.View;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;

import app.core.common.results.AnalyticsResult;
import app.core.repositories.SettingsRepository;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class SettingsViewModel extends ViewModel {
    public Function1<? super AnalyticsResult<?>, Unit> responseListener;

    public View rootView;

    public final void loadSettings(LifecycleOwner lifecycleOwner, int requestType) {
        // Each call builds a new repository and adds a new observer, so repeated refreshes each
        // deliver their own results, and each observer is removed when its lifecycle owner is
        // destroyed.
        new SettingsRepository().request(requestType).observe(lifecycleOwner, new Observer() {
            @Override
            public void onChanged(Object o) {
                AnalyticsResult<?> response = (AnalyticsResult<?>) o;
                Function1<? super AnalyticsResult<?>, Unit> listener = SettingsViewModel.this.responseListener;
                if (listener != null) {
                    listener.invoke(response);
                }
            }
        });
    }
}
