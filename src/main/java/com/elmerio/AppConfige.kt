/*
 * Sets up app-wide services once per process start, in this order: OneSignal push handling, then
 * App Center analytics and crash reporting, then on Android P and later a per-process WebView data
 * directory. All of it runs in onCreate after the base class's onCreate. The WebView step applies
 * only to a process whose name differs from com.elmerio.automation_app.
 */
package com.elmerio

import android.app.ActivityManager
import android.content.Context
import android.os.Build
import android.os.Process
import android.webkit.WebView
import com.microsoft.appcenter.AppCenter
import com.microsoft.appcenter.AppCenterService
import com.microsoft.appcenter.analytics.Analytics
import com.microsoft.appcenter.crashes.Crashes
import com.onesignal.OneSignal
import com.elmerio.appTool.NotificationHandler
import com.elmerio.optique.R

class AppConfige : BaseApplication() {
    override fun onCreate() {
        super.onCreate()
        // Setup OneSignal First
        val onesignalNotificationOpenHandler = NotificationHandler(applicationContext)
        // One NotificationHandler instance serves as both the received and the opened handler.
        // Notifications that arrive while the app is in focus are shown as normal notifications.
        OneSignal.startInit(this)
            .inFocusDisplaying(OneSignal.OSInFocusDisplayOption.Notification)
            .unsubscribeWhenNotificationsAreDisabled(true)
            .setNotificationReceivedHandler(onesignalNotificationOpenHandler)
            .setNotificationOpenedHandler(onesignalNotificationOpenHandler)
            .init()

        // App Center
        val appSecret = getString(R.string.app_center)
        val services = arrayOf<Class<out AppCenterService>>(
            Analytics::class.java,
            Crashes::class.java
        )
        // The spread operator passes the service array as varargs, so Analytics and Crashes both
        // start with the secret read from resources.
        AppCenter.start(this, appSecret, *services)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val procName: String? = run {
                val manager =
                    getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
                // Finds the current process's name by matching its pid. If no entry matches,
                // procName stays null and no suffix is set.
                for (processInfo in manager.runningAppProcesses) if (processInfo.pid == Process.myPid()) {
                    return@run processInfo.processName
                }
                null
            }
            if (procName != null && "com.elmerio.automation_app" != procName) {
                // A WebView data directory cannot be shared across processes on P and later, so
                // each other process gets a suffix named after itself. This must run before any
                // WebView is created in that process.
                WebView.setDataDirectorySuffix(procName)
            }
        }
    }
}
