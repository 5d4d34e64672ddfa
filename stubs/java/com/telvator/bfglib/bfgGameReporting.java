/*
 * Stand-in for the bfglib game-services SDK, outside code here: game reporting, each
 * call logged with its arguments.
 */
package com.telvator.bfglib;

import android.util.Log;

/**
 * Each reporting call only writes its name and any argument to the debug log under the
 * bfgGameReporting tag, and nothing else is done with them.
 */
public class bfgGameReporting {
    private static final bfgGameReporting sInstance = new bfgGameReporting();

    public static bfgGameReporting sharedInstance() {
        return sInstance;
    }

    private static void log(String call) {
        Log.d("bfgGameReporting", call);
    }

    public void logMainMenuShown() { log("logMainMenuShown"); }

    public void logRateMainMenuCanceled() { log("logRateMainMenuCanceled"); }

    public void logOptionsShown() { log("logOptionsShown"); }

    public void logPurchaseSuccessful() { log("logPurchaseSuccessful"); }

    public void logPurchaseSuccessful(String purchaseID) { log("logPurchaseSuccessful " + purchaseID); }

    public void logPurchaseMainMenuShown() { log("logPurchaseMainMenuShown"); }

    public void logPurchasePayWallShown(String paywallID) { log("logPurchasePayWallShown " + paywallID); }

    public void logLevelStart(String levelID) { log("logLevelStart " + levelID); }

    public void logLevelFinished(String levelID) { log("logLevelFinished " + levelID); }

    public void logMiniGameStart(String miniGameID) { log("logMiniGameStart " + miniGameID); }

    public void logMiniGameSkipped(String miniGameID) { log("logMiniGameSkipped " + miniGameID); }

    public void logMiniGameFinished(String miniGameID) { log("logMiniGameFinished " + miniGameID); }

    public void logAchievementEarned(String achievementID) { log("logAchievementEarned " + achievementID); }

    public void logTellAFriendTapped() { log("logTellAFriendTapped"); }

    public void logIAPButtonTapped(int purchaseButton) { log("logIAPButtonTapped " + purchaseButton); }

    public void logGameCompleted() { log("logGameCompleted"); }
}
