/*
 * Stand-in for an ad SDK's pop-up windows, outside code here: it only logs each call.
 */
package com.muzhiwan.embed.sdk;

import android.app.Activity;
import android.util.Log;

public class PopUtils {
    private static final String kLogTag = "PopUtils";

    public static void xiaozemaliya(Activity activity) {
        Log.d(kLogTag, "xiaozemaliya " + activity.getLocalClassName());
    }

    public static void showWindow(Activity activity) {
        Log.d(kLogTag, "showWindow " + activity.getLocalClassName());
    }

    public static void hideWindow(Activity activity) {
        Log.d(kLogTag, "hideWindow " + activity.getLocalClassName());
    }
}
