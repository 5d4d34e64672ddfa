/*
 * Stand-in for an ad SDK's crash handler, outside code here: it only logs the call.
 */
package com.muzhiwan.embed.utils;

import android.content.Context;
import android.util.Log;

public class SDKUtils {
    public static void setUnCaughtHandler(Context context) {
        Log.d("SDKUtils", "setUnCaughtHandler " + context.getPackageName());
    }
}
