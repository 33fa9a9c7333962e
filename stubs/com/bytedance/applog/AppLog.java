// Stand-in for the ad SDK's analytics client: each event and its parameters go to the log.
package com.bytedance.applog;

import android.util.Log;

import org.json.JSONObject;

public class AppLog {

    public static void onEventV3(String event) {
        Log.i("AppLog", event);
    }

    public static void onEventV3(String event, JSONObject params) {
        Log.i("AppLog", event + " " + params);
    }
}
