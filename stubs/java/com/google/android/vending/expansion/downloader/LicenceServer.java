/*
 * Stand-in for the Play licence server, which the download service asks before it downloads and
 * which can't be had here: it always refuses.
 */
package com.google.android.vending.expansion.downloader;

import android.util.Log;

final class LicenceServer {
    static boolean allows(String packageName, String publicKey) {
        Log.i("LicenceServer", "refused " + packageName);
        return false;
    }
}
