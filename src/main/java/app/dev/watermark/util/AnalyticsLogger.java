/*
 * Sends analytics events through the shared MyApplication.analytics instance, so that instance
 * must be set before any call.
 */
package app.dev.watermark.util;

import android.os.Bundle;
import android.util.Log;

import app.dev.watermark.MyApplication;

public class AnalyticsLogger {

    public static void logEventWithParam(String event_name, String paramName) {
        Log.i(event_name, paramName);
        sendEvent(event_name + "_" + paramName);
    }

    public static void sendEvent(String eventName) {
        // Example: "save:photo" plus "done" gives "save:photo_done", which becomes
        // "savephoto_done"; spaces become underscores.
        eventName =  eventName.replace(" ", "_").replace(":", "");
        MyApplication.analytics.logEvent(eventName, new Bundle());
    }
}
