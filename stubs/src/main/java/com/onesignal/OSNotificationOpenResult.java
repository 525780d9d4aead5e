package com.onesignal;

/** Stand-in for OneSignal's opened-notification result: the notification that was tapped. */
public class OSNotificationOpenResult {
    public OSNotification notification = new OSNotification();
}
