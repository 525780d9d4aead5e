package com.onesignal;

import org.json.JSONObject;

/** Stand-in for OneSignal's notification payload: title, body and the sender's extra data. */
public class OSNotificationPayload {
    public String title;
    public String body;
    public JSONObject additionalData;
}
