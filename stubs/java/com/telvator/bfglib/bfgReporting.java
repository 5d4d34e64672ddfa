/*
 * Stand-in for the bfglib game-services SDK, outside code here: event reporting, each
 * event logged.
 */
package com.telvator.bfglib;

import android.util.Log;

public class bfgReporting {
    private static final bfgReporting sInstance = new bfgReporting();

    public static bfgReporting sharedInstance() {
        return sInstance;
    }

    public void logEvent(String event) {
        Log.d("bfgReporting", "logEvent " + event);
    }
}
