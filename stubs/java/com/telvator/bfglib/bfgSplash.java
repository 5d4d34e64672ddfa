/*
 * Stand-in for the bfglib game-services SDK, outside code here: the newsletter, whose
 * sign-up page is logged and whose sent flag is kept.
 */
package com.telvator.bfglib;

import android.app.Activity;
import android.util.Log;

public class bfgSplash {
    private static volatile boolean sNewsletterSent = false;

    public static void displayNewsletter(Activity activity) {
        Log.d("bfgSplash", "displayNewsletter " + activity.getLocalClassName());
    }

    public static void setNewsletterSent(boolean sent) {
        sNewsletterSent = sent;
    }

    public static boolean getNewsletterSent() {
        return sNewsletterSent;
    }
}
