package com.elmerio

import android.app.Application
import app.core.events.AnalyticsTracker
import app.core.network.ApiClient
import com.google.firebase.analytics.FirebaseAnalytics
import dagger.hilt.android.HiltAndroidApp

/**
 * The application base that AppConfige extends: it hands itself to the network client, which
 * keeps the customer's token in its preferences, and to the analytics. Hilt builds the app's components from it.
 */
@HiltAndroidApp(Application::class)
open class BaseApplication : Hilt_BaseApplication() {
    override fun onCreate() {
        super.onCreate()
        ApiClient.app = this
        AnalyticsTracker.firebaseAnalytics = FirebaseAnalytics.getInstance(this)
    }
}
