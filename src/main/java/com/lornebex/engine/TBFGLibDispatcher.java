/*
 * Connects native game code and the bfglib SDK in both directions. The handlers that take an
 * NSNotification log the event, update the static purchase and restore counters and flags, and
 * then call the matching native method. The static helpers that the game calls post SDK calls to
 * the UI thread through TEngineActivity.GetInstance(). All state is static, so every instance and
 * the static API share the same counters. BeginPurchase and ShowMoreGames block the calling thread
 * until the UI thread has run their work, while every other helper returns at once.
 */
package com.lornebex.engine;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.text.Html;
import android.util.Log;

import com.telvator.bfglib.NSNotification;
import com.telvator.bfglib.bfgGameReporting;
import com.telvator.bfglib.bfgManager;
import com.telvator.bfglib.bfgPurchase;
import com.telvator.bfglib.bfgRating;
import com.telvator.bfglib.bfgReporting;
import com.telvator.bfglib.bfgSettings;
import com.telvator.bfglib.bfgSplash;

/**
 * Holds no instance fields, so any instance delivers notifications into the same static state.
 */
public class TBFGLibDispatcher {


    
	/**
	 * Receives the promo dashboard's hide notification and passes it to the private native
	 * overload with no arguments.
	 */
	public void OnBfgPromoDashboardNotificationHide(NSNotification event)
	{
		OnBfgPromoDashboardNotificationHide();
	}

	/**
	 * Same forwarding as the hide handler, for the main-menu notification.
	 */
	public void OnBfgPromoDashboardNotificationMainMenu(NSNotification event)
	{
		OnBfgPromoDashboardNotificationMainMenu();
	}
	
    
    // Keeps track of purchase state
    static int mPurchaseActiveCounter = 0;
    /**
     * Counts restores that RestorePurchase started and that have not yet been answered; both
     * restore handlers decrement it and clamp it at zero.
     */
    static int mRestoreActiveCounter = 0;
    /**
     * Controls whether a restore failure shows a dialog. While it is false, a failure only sets
     * it, so the dialog appears from the next failure on. RestorePurchase sets it in advance for
     * Google Play.
     */
    static boolean mShowErrors = false;
    /**
     * Set by the first product information notification; after that, AcquireProductInformation
     * stops sending requests.
     */
    static boolean mProductInformationAcquired = false;
    /**
     * Ad origin that InitAds stores and StartAds passes to bfgManager.startAds; it stays 0 until
     * InitAds is called.
     */
    private static int mAdsOrigin = 0;
    /**
     * Return codes of GetStoreType.
     */
    final static int kStoreTypeGooglePlay = 1;
    final static int kStoreTypeAmazon = 2;
    private static final String kLogTag = "TBFGLibDispatcher";

    /**
     * Native callbacks, each called by the Java handler of the same name once that handler has
     * updated the shared state.
     */
    public native void OnBfgNotificationProductInformation();
    public native void OnBfgNotificationValidationFailed();
    public native void OnBfgNotificationValidationSucceeded();
    public native void OnBfgNotificationPurchaseSucceeded();
    public native void OnBfgNotificationPurchaseFailed();
    public native void OnBfgNotificationRestoreSucceeded();
    public native void OnBfgNotificationRestoreFailed();

    // Promo dashboard
    private native void OnBfgPromoDashboardNotificationMainMenu();
    private native void OnBfgPromoDashboardNotificationHide();

    /**
     * Records that product information has arrived before it notifies native code, so later
     * AcquireProductInformation calls do nothing.
     */
    public void OnBfgNotificationProductInformation(NSNotification event)
    {
        Log.d(kLogTag, "OnNotificationProductInformation");
        mProductInformationAcquired = true;
        OnBfgNotificationProductInformation();
    }

    /**
     * Validation results do not change any counter; they are only logged and forwarded.
     */
    public void OnBfgNotificationValidationFailed(NSNotification event)
    {
        Log.d(kLogTag, "OnNotificationValidationFailed");
        OnBfgNotificationValidationFailed();
    }

    public void OnBfgNotificationValidationSucceeded(NSNotification event)
    {
        Log.d(kLogTag, "OnNotificationValidationSucceeded");
        OnBfgNotificationValidationSucceeded();
    }


    /**
     * Balances the increment from a successful BeginPurchase.
     */
    public void OnBfgNotificationPurchaseSucceeded(NSNotification event)
    {
        Log.d(kLogTag, "OnNotificationPurchaseSucceeded");
        // since purchase just finished
        mPurchaseActiveCounter -= 1;
        // The clamp keeps the counter at zero when a result arrives with no matching begin, for
        // example 0 becomes -1 and then 0 again.
        if (mPurchaseActiveCounter < 0) {
            mPurchaseActiveCounter = 0;
        }
        OnBfgNotificationPurchaseSucceeded();
    }

    /**
     * Uses the same decrement and clamp as the success path, then posts an alert to the UI thread
     * and calls the native failure callback without waiting for the dialog.
     */
    public void OnBfgNotificationPurchaseFailed(NSNotification event)
    {
        Log.d(kLogTag, "OnNotificationPurchaseFailed");
        // since purchase just finished
        mPurchaseActiveCounter -= 1;
        if (mPurchaseActiveCounter < 0) {
            mPurchaseActiveCounter = 0;
        }

        // AlertDialog has to be built and shown on the UI thread, so the dialog work is posted
        // there from whichever thread delivers the notification.
        TEngineActivity.GetInstance().runOnUiThread(new Runnable() {

            @Override
            public void run() {
                Log.d(kLogTag, "Show alert dialog!");
                AlertDialog alertDialog = new AlertDialog.Builder(TEngineActivity.GetInstance()).create();
                // Each text is looked up by resource name, with an English default passed
                // alongside it.
                alertDialog.setMessage(TEngineActivity.GetInstance().getStringByName("IAPPurchaseFailed", "Sorry, the purchase did not succeed"));
                alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, TEngineActivity.GetInstance().getStringByName("button_ok", "OK"), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

                alertDialog.show();
            }

        });

        OnBfgNotificationPurchaseFailed();
    }

    public void OnBfgNotificationRestoreSucceeded(NSNotification event)
    {
        Log.d(kLogTag, "OnNotificationRestoreSucceeded");
        // since restore just finished
        mRestoreActiveCounter -= 1;
        if (mRestoreActiveCounter < 0) {
            mRestoreActiveCounter = 0;
        }
        OnBfgNotificationRestoreSucceeded();
    }

    /**
     * If the counter was already 0, it becomes -1 and is clamped back, and nothing else runs: no
     * dialog and no native failure callback. Otherwise, for example when 1 becomes 0, the
     * UI-thread runnable decides about the dialog and then calls native code.
     */
    public void OnBfgNotificationRestoreFailed(NSNotification event)
    {
        Log.d(kLogTag, "OnNotificationRestoreFailed");
        // since restore just finished
        mRestoreActiveCounter -= 1;
        if (mRestoreActiveCounter < 0) {
            mRestoreActiveCounter = 0;
        } else {
            TEngineActivity.GetInstance().runOnUiThread(new Runnable() {

                @Override
                public void run() {

                    // While mShowErrors is still false, the first failure only sets it and shows
                    // nothing; later failures show the dialog.
                    if (!mShowErrors) {
                        mShowErrors = true;
                    } else {
                        Log.d(kLogTag, "Show alert dialog!");
                        AlertDialog alertDialog = new AlertDialog.Builder(TEngineActivity.GetInstance()).create();
                        alertDialog.setMessage(TEngineActivity.GetInstance().getStringByName("IAPRestoreFailed", "Sorry, the restore did not succeed"));
                        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, TEngineActivity.GetInstance().getStringByName("button_ok", "OK"), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });

                        alertDialog.show();
                    }

                    // The native callback runs on the UI thread after show() returns, which does
                    // not wait for the user to press OK.
                    OnBfgNotificationRestoreFailed();
                }

            });
        }
    }

    /**
     * Sends a request only until product information has arrived, so repeated calls made before
     * the first response each post another request.
     */
    static void AcquireProductInformation() {
        Log.d(kLogTag, "AcquireProductInformation");
        // only load once
        if(!mProductInformationAcquired) {
            TEngineActivity.GetInstance().runOnUiThread(new Runnable() {
                public void run() {
                    bfgPurchase.sharedInstance().acquireProductInformation();
                }
            });
        }
    }

    // returns either Google Play or Amazon
    static int GetStoreType() {
        String storeType = bfgPurchase.sharedInstance().getAppstoreName();
        if( storeType == "amazon" ) {
            return kStoreTypeAmazon;
        }
        // Any store name not matched above, including null, is treated as Google Play.
        return kStoreTypeGooglePlay;
    }


    // Returns true while a purchase or restore is in progress
    static boolean IsPurchaseActive(String productID) {
        Log.d(kLogTag, "IsPurchaseActive");
        return mPurchaseActiveCounter > 0 || mRestoreActiveCounter > 0;
    }

    /**
     * Runs the SDK purchase start on the UI thread and hands its result back to the thread that is
     * blocked in BeginPurchase.
     */
    static class BeginPurchaseRunnable implements Runnable {
        private String mProductID = null;

        /**
         * Written on the UI thread and read by BeginPurchase after wait returns; the shared
         * monitor makes the write visible to that thread.
         */
        public boolean mRunResult = false;

        public BeginPurchaseRunnable( String productID) {
            mProductID = productID;
        }

        @Override
        public void run() {
            Log.d(kLogTag, "BeginPurchaseRunnable Run start");
            // completePurchase is called only when beginPurchase returned true.
            mRunResult = bfgPurchase.sharedInstance().beginPurchase(mProductID);
            if( mRunResult ) {
                bfgPurchase.sharedInstance().completePurchase(mProductID);
            }
            // notify must hold the runnable's monitor. BeginPurchase holds that monitor until wait
            // releases it, so this block cannot run before the caller is waiting.
            synchronized (this) {
                notify();
            }
            Log.d(kLogTag, "BeginPurchaseRunnable Run end");
        }
    }


    /**
     * Blocks until the UI thread has run the purchase start. A true result adds one to
     * mPurchaseActiveCounter, and a later purchase success or failure notification removes it
     * again.
     */
    static boolean BeginPurchase(String productID) {

        boolean bFlowResult = false;

        BeginPurchaseRunnable runnable = new BeginPurchaseRunnable(productID);

        Log.d(kLogTag, "Begin Purchase");
        // Taking the lock before posting the runnable means the notify cannot be missed.
        synchronized(runnable)
        {
            TEngineActivity.GetInstance().runOnUiThread(runnable);
            try {
                runnable.wait();
            } catch(Exception e) { Log.d(kLogTag, "Begin Purchase: error in runnable wait"); }
        }
        bFlowResult = runnable.mRunResult;
        if( bFlowResult ) {
            mPurchaseActiveCounter += 1;
        }
        Log.d(kLogTag, "Begin Purchase: runnable waiting done, result = "+Boolean.toString(bFlowResult));

        return bFlowResult;
    }

    /**
     * Marks the restore as active immediately, before the SDK call runs on the UI thread, so
     * IsPurchaseActive reports it at once; each restore result takes one off.
     */
    static void RestorePurchase(String productID) {
        Log.d(kLogTag, "Restore Purchase");

        mRestoreActiveCounter += 1;

        // On Google Play this lets the first restore failure show a dialog; other stores first get
        // one silent failure.
        if (!mShowErrors && GetStoreType() == kStoreTypeGooglePlay) {
            mShowErrors = true;
        }

        TEngineActivity.GetInstance().runOnUiThread(new Runnable() {
            public void run() {
                bfgPurchase.sharedInstance().restorePurchase(productID);
            }
        });
    }

    /**
     * Both calls run together on the UI thread, with the SDK report before
     * TrackPurchaseSuccessfull; the purchase counter is not changed here.
     */
    static void ReportPurchaseCompletedSuccessfully(String productID) {
        TEngineActivity.GetInstance().runOnUiThread(new Runnable() {
            public void run() {
                bfgPurchase.sharedInstance().reportPurchaseCompletedSuccessfully();
                TEngineActivity.GetInstance().TrackPurchaseSuccessfull();
            }
        });
    }

    /**
     * Uses the same monitor handoff as BeginPurchaseRunnable but returns no result.
     */
    static class ShowMoreGamesRunnable implements Runnable {
        @Override
        public void run() {
            bfgManager.sharedInstance().showMoreGames();
            synchronized(this) {
                notify();
            }
        }
    }

    /**
     * Blocks until showMoreGames has been called on the UI thread; if the wait ends early, the
     * exception is ignored and the method returns anyway.
     */
    static void ShowMoreGames() {
        ShowMoreGamesRunnable runnable = new ShowMoreGamesRunnable();
        synchronized(runnable)
        {
            TEngineActivity.GetInstance().runOnUiThread(runnable);
            try {
                runnable.wait();
            } catch(Exception e) { }
        }
    }

    /**
     * Returns at once without waiting, unlike ShowMoreGames.
     */
    static void RemoveMoreGames() {
        TEngineActivity.GetInstance().runOnUiThread(new Runnable() {
            public void run() {
                bfgManager.sharedInstance().removeMoreGames();
            }
        });
    }

    // Launches the support web page.
    static void ShowSupport() {
        TEngineActivity.GetInstance().runOnUiThread(new Runnable() {
            public void run() {
                bfgManager.sharedInstance().showSupport();
            }
        });
    }

    static void ShowPrivacy() {
        TEngineActivity.GetInstance().runOnUiThread(new Runnable() {
            public void run() {
                bfgManager.sharedInstance().showPrivacy();
            }
        });
    }

    static void ShowTerms() {
        TEngineActivity.GetInstance().runOnUiThread(new Runnable() {
            public void run() {
                bfgManager.sharedInstance().showTerms();
            }
        });
    }

    /**
     * startPage is captured as given and passed on when the runnable runs.
     */
    static void ShowWebBrowser(final String startPage) {
        TEngineActivity.GetInstance().runOnUiThread(new Runnable() {
            public void run() {
                bfgManager.sharedInstance().showWebBrowser(startPage);
            }
        });
    }

    /**
     * Posted without waiting, like the other show and remove helpers.
     */
    static void RemoveWebBrowser() {
        TEngineActivity.GetInstance().runOnUiThread(new Runnable() {
            public void run() {
                bfgManager.sharedInstance().removeWebBrowser();
            }
        });
    }

    static void DisplayNewsletter() {
        TEngineActivity.GetInstance().runOnUiThread(new Runnable() {
            public void run() {
                bfgSplash.displayNewsletter(TEngineActivity.GetInstance());
            }
        });
    }

    /**
     * bSent is applied later on the UI thread.
     */
    static void SetNewsletterSent(final boolean bSent) {
        TEngineActivity.GetInstance().runOnUiThread(new Runnable() {
            public void run() {
                bfgSplash.setNewsletterSent(bSent);
            }
        });
    }

    /**
     * Reads the SDK value directly on the caller's thread. Because SetNewsletterSent is posted, a
     * get right after a set can still return the old value.
     */
    static boolean GetNewsletterSent() {
        return bfgSplash.getNewsletterSent();
    }

    /**
     * Builds and launches a send chooser on the UI thread, using the game name, store link and
     * tell-a-friend strings from app resources.
     */
    static void DisplayTellAFriend() {

        TEngineActivity.GetInstance().runOnUiThread(new Runnable() {
            public void run() {
                Intent mailIntent = new Intent(Intent.ACTION_SEND);


                TEngineActivity activity = TEngineActivity.GetInstance();

                Resources appResources = activity.getResources();
                String packageName = activity.getPackageName();
                String BFGGameName = "";
                String BFGTellFriendTitle = "";
                String BFGTellFriendBody = "";
                String BFGTellFriendEnjoy = "";
                int iStringId;

                // get game name
                iStringId = appResources.getIdentifier("GameName", "string", packageName);
                if (iStringId != 0) {
                    BFGGameName = appResources.getString(iStringId);
                } else {
                    // fall back on app_name
                    iStringId = appResources.getIdentifier("app_name", "string", packageName);
                    if (iStringId != 0) {
                        BFGGameName = appResources.getString(iStringId);
                    }
                }

                iStringId = appResources.getIdentifier("BFGTellFriendTitle", "string", packageName);
                if (iStringId != 0) {
                    BFGTellFriendTitle = appResources.getString(iStringId);
                }

                iStringId = appResources.getIdentifier("BFGTellFriendBody", "string", packageName);
                if (iStringId != 0) {
                    BFGTellFriendBody = appResources.getString(iStringId);
                }

                iStringId = appResources.getIdentifier("BFGTellFriendEnjoy", "string", packageName);
                if (iStringId != 0) {
                    BFGTellFriendEnjoy = appResources.getString(iStringId);
                }

                String gameUrl = "";
                // Chooses between the two store page links with the same store-name comparison
                // that GetStoreType uses.
                if (bfgPurchase.sharedInstance().getAppstoreName() == "amazon") {
                    gameUrl = "http://www.amazon.com/gp/mas/dl/android?p=" + TEngineActivity.GetInstance().getPackageName();
                }
                else {
                    gameUrl = "https://play.google.com/store/apps/details?id=" + TEngineActivity.GetInstance().getPackageName();
                }

                // Builds an HTML anchor whose visible text is the game name.
                String stringHTMLGameLink = String.format("<a href='%s'>%s</a>", gameUrl, BFGGameName);

                String subject = BFGTellFriendTitle.replaceAll("__game_name__", BFGGameName);
                // The body placeholder becomes the anchor, then a line break and the plain URL are
                // added: "Play __game_name__!" with name X becomes "Play <a
                // href='url'>X</a>!<br>url".
                String bodyText = BFGTellFriendBody.replaceAll("__game_name__", stringHTMLGameLink) + "<br>" + gameUrl;

                String stringHTMLbodyText = String.format("<html><body><p>%s</p></body></html>", bodyText);

                mailIntent.setType("text/html");

                mailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
                // Html.fromHtml turns the markup into styled Spanned text, so EXTRA_TEXT carries
                // formatting spans rather than raw tags.
                mailIntent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(stringHTMLbodyText));

                // The chooser lets the user pick the sending app; "Send mail..." is its title.
                TEngineActivity.GetInstance().startActivity(Intent.createChooser(mailIntent, "Send mail..."));

            }
        });
    }

    /**
     * Only stores the value, which takes effect at the next StartAds call.
     */
    static void InitAds( int origin ) {
        mAdsOrigin = origin;
    }

    static void StartAds() {
        TEngineActivity.GetInstance().runOnUiThread(new Runnable() {
            public void run() {
                // mAdsOrigin is read when the runnable runs, so an InitAds call made after
                // StartAds but before this point is still used.
                bfgManager.startAds( mAdsOrigin );
            }
        });
    }

    static void StopAds() {
        TEngineActivity.GetInstance().runOnUiThread(new Runnable() {
            public void run() {
                bfgManager.stopAds();
            }
        });
    }

    /**
     * Shows the rating prompt only when neither settings flag is set; a missing flag counts as
     * false.
     */
    static void ShowRateDialog()
    {
        TEngineActivity.GetInstance().runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if(!bfgSettings.getBoolean("kbfgRatingDeclinedToRate", false) &&
                        !bfgSettings.getBoolean("kbfgRatingRatedCurrentVersion", false))
                {
                    bfgRating.immediateTrigger(TEngineActivity.GetInstance());
                }

            }
        });
    }

    /**
     * Posted to the UI thread like the other rating calls; the caller does not wait.
     */
    static void ResetRating()
    {
        TEngineActivity.GetInstance().runOnUiThread(new Runnable() {

            @Override
            public void run() {
                bfgRating.reset();
            }
        });
    }

    /**
     * Opens the main-menu rating flow on the UI thread.
     */
    static void MainMenuRateApp()
    {
        TEngineActivity.GetInstance().runOnUiThread(new Runnable() {

            @Override
            public void run() {
                    bfgRating.mainMenuRateApp();
            }
        });
    }

    //Reporting
    static void LogEvent(final String event)
    {
        // Every reporting helper from here on posts one SDK call to the UI thread and returns at
        // once; the arguments are final so that the runnable can capture them.
        TEngineActivity.GetInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                bfgReporting.sharedInstance().logEvent(event);
            }

        });
    }

    /**
     * Game reporting calls go through bfgGameReporting, unlike LogEvent, which uses bfgReporting.
     */
    static void LogMainMenuShown()
    {
        TEngineActivity.GetInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                bfgGameReporting.sharedInstance().logMainMenuShown();
            }

        });
    }

    static void LogRateMainMenuCanceled()
    {
        TEngineActivity.GetInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                bfgGameReporting.sharedInstance().logRateMainMenuCanceled();
            }

        });
    }

    static void LogOptionsShown()
    {
        TEngineActivity.GetInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                bfgGameReporting.sharedInstance().logOptionsShown();
            }

        });
    }

    static void LogPurchaseSuccessful()
    {
        TEngineActivity.GetInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                bfgGameReporting.sharedInstance().logPurchaseSuccessful();
            }

        });
    }

    /**
     * Same event as LogPurchaseSuccessful, using the SDK overload that takes the purchase ID.
     */
    static void LogPurchaseSuccessfulID(final String purchaseID)
    {
        TEngineActivity.GetInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                bfgGameReporting.sharedInstance().logPurchaseSuccessful(purchaseID);
            }

        });
    }

    static void LogPurchaseMainMenuShown()
    {
        TEngineActivity.GetInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                bfgGameReporting.sharedInstance().logPurchaseMainMenuShown();
            }

        });
    }

    /**
     * paywallID is passed on unchanged.
     */
    static void LogPurchasePayWallShown(final String paywallID)
    {
        TEngineActivity.GetInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                bfgGameReporting.sharedInstance().logPurchasePayWallShown(paywallID);
            }

        });
    }

    /**
     * Level start and finish are reported separately, each with the level ID as given.
     */
    static void LogLevelStart(final String levelID)
    {
        TEngineActivity.GetInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                bfgGameReporting.sharedInstance().logLevelStart(levelID);
            }

        });
    }

    static void LogLevelFinished(final String levelID)
    {
        TEngineActivity.GetInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                bfgGameReporting.sharedInstance().logLevelFinished(levelID);
            }

        });
    }

    /**
     * The three mini-game helpers report start, skip and finish for the same ID.
     */
    static void LogMiniGameStart(final String miniGameID)
    {
        TEngineActivity.GetInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                bfgGameReporting.sharedInstance().logMiniGameStart(miniGameID);
            }

        });
    }

    static void LogMiniGameSkipped(final String miniGameID)
    {
        TEngineActivity.GetInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                bfgGameReporting.sharedInstance().logMiniGameSkipped(miniGameID);
            }

        });
    }

    static void LogMiniGameFinished(final String miniGameID)
    {
        TEngineActivity.GetInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                bfgGameReporting.sharedInstance().logMiniGameFinished(miniGameID);
            }

        });
    }

    /**
     * achievementID is forwarded when the UI thread runs the post.
     */
    static void LogAchievementEarned(final String achievementID)
    {
        TEngineActivity.GetInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                bfgGameReporting.sharedInstance().logAchievementEarned(achievementID);
            }

        });
    }

    /**
     * Reports only the tap; DisplayTellAFriend does not call this, so callers log it themselves.
     */
    static void LogTellAFriendTapped()
    {
        TEngineActivity.GetInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                bfgGameReporting.sharedInstance().logTellAFriendTapped();
            }

        });
    }

    /**
     * The button number is passed as an int with no checking.
     */
    static void LogIAPButtonTapped(final int purchaseButton)
    {
        TEngineActivity.GetInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                bfgGameReporting.sharedInstance().logIAPButtonTapped(purchaseButton);
            }

        });
    }

    /**
     * Reports completion of the whole game.
     */
    static void LogGameCompleted()
    {
        TEngineActivity.GetInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                bfgGameReporting.sharedInstance().logGameCompleted();
            }

        });
    }

}
