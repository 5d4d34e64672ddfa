/*
 * Stand-in for the bfglib game-services SDK, outside code here: a store that takes no
 * payment. Each answer comes later on the main thread as a notification: product information is
 * answered, and every purchase and restore fails. The app is built for Google Play.
 */
package com.telvator.bfglib;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class bfgPurchase {
    public static final String NOTIFICATION_PRODUCT_INFORMATION = "bfgPurchaseProductInformation";
    public static final String NOTIFICATION_PURCHASE_SUCCEEDED = "bfgPurchasePurchaseSucceeded";
    public static final String NOTIFICATION_PURCHASE_FAILED = "bfgPurchasePurchaseFailed";
    public static final String NOTIFICATION_RESTORE_SUCCEEDED = "bfgPurchaseRestoreSucceeded";
    public static final String NOTIFICATION_RESTORE_FAILED = "bfgPurchaseRestoreFailed";
    public static final String NOTIFICATION_VALIDATION_SUCCEEDED = "bfgPurchaseValidationSucceeded";
    public static final String NOTIFICATION_VALIDATION_FAILED = "bfgPurchaseValidationFailed";

    /** How long the store takes to answer, in milliseconds. */
    public static final long kAnswerDelay = 500;
    private static final String kLogTag = "bfgPurchase";
    private static final bfgPurchase sInstance = new bfgPurchase();

    public static bfgPurchase sharedInstance() {
        return sInstance;
    }

    public void acquireProductInformation() {
        Log.d(kLogTag, "acquireProductInformation");
        answer(NOTIFICATION_PRODUCT_INFORMATION);
    }

    public boolean beginPurchase(String productID) {
        Log.d(kLogTag, "beginPurchase " + productID);
        return true;
    }

    public void completePurchase(String productID) {
        Log.d(kLogTag, "completePurchase " + productID);
        answer(NOTIFICATION_PURCHASE_FAILED);
    }

    public void restorePurchase(String productID) {
        Log.d(kLogTag, "restorePurchase " + productID);
        answer(NOTIFICATION_RESTORE_FAILED);
    }

    public void reportPurchaseCompletedSuccessfully() {
        Log.d(kLogTag, "reportPurchaseCompletedSuccessfully");
    }

    public String getAppstoreName() {
        return "google";
    }

    private void answer(final String notificationName) {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            public void run() {
                NSNotificationCenter.defaultCenter().postNotification(new NSNotification(notificationName));
            }
        }, kAnswerDelay);
    }
}
