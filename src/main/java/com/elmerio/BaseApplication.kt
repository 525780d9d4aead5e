package com.elmerio

import android.app.Application
import app.core.network.ApiClient

/**
 * The application base that AppConfige extends: it hands itself to the network client, which
 * keeps the customer's token in its preferences.
 */
open class BaseApplication : Application() {
    override fun onCreate() {
        super.onCreate()
        ApiClient.app = this
    }
}
