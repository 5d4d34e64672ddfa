/*
 * Stand-in for the bfglib game-services SDK, outside code here: the rating prompt. The
 * user's answer sets one of two settings flags, and reset clears both.
 */
package com.telvator.bfglib;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;

public class bfgRating {
    static final String kDeclinedToRate = "kbfgRatingDeclinedToRate";
    static final String kRatedCurrentVersion = "kbfgRatingRatedCurrentVersion";

    public static void immediateTrigger(Activity activity) {
        new AlertDialog.Builder(activity)
                .setMessage("Enjoying the game? Please rate it.")
                .setPositiveButton("Rate", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        bfgSettings.set(kRatedCurrentVersion, true);
                    }
                })
                .setNegativeButton("No, thanks", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        bfgSettings.set(kDeclinedToRate, true);
                    }
                })
                .show();
    }

    public static void reset() {
        bfgSettings.set(kDeclinedToRate, false);
        bfgSettings.set(kRatedCurrentVersion, false);
    }

    /** The player chose to rate from the main menu. */
    public static void mainMenuRateApp() {
        Log.d("bfgRating", "mainMenuRateApp");
        bfgSettings.set(kRatedCurrentVersion, true);
    }
}
