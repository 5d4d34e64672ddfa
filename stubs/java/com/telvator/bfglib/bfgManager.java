/*
 * Stand-in for the bfglib game-services SDK, outside code here: more games, web pages
 * and ads, each call logged with its arguments, and the promo dashboard's notification names.
 */
package com.telvator.bfglib;

import android.util.Log;

public class bfgManager {
    public static final String NOTIFICATION_PROMO_DASHBOARD_MAIN_MENU = "bfgPromoDashboardMainMenu";
    public static final String NOTIFICATION_PROMO_DASHBOARD_HIDE = "bfgPromoDashboardHide";

    private static final String kLogTag = "bfgManager";
    private static final bfgManager sInstance = new bfgManager();

    public static bfgManager sharedInstance() {
        return sInstance;
    }

    public void showMoreGames() {
        Log.d(kLogTag, "showMoreGames");
    }

    public void removeMoreGames() {
        Log.d(kLogTag, "removeMoreGames");
    }

    public void showSupport() {
        Log.d(kLogTag, "showSupport");
    }

    public void showPrivacy() {
        Log.d(kLogTag, "showPrivacy");
    }

    public void showTerms() {
        Log.d(kLogTag, "showTerms");
    }

    public void showWebBrowser(String startPage) {
        Log.d(kLogTag, "showWebBrowser " + startPage);
    }

    public void removeWebBrowser() {
        Log.d(kLogTag, "removeWebBrowser");
    }

    public static void startAds(int origin) {
        Log.d(kLogTag, "startAds " + origin);
    }

    public static void stopAds() {
        Log.d(kLogTag, "stopAds");
    }
}
