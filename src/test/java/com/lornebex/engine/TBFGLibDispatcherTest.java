/*
 * Checks TBFGLibDispatcher, the object that TEngineActivity registers for the SDK's notifications,
 * through its static helpers and those notifications. Before each test the engine is reached by
 * the real launcher path with the expansion file in place, and the dispatcher's static counters
 * and flags are reset; after each test the activity is destroyed. A test calls helpers or posts
 * notifications, drives the main looper, and then reads what happened from the log by tag: SDK
 * calls appear under the SDK class's tag and arrivals in native code under "game". Shown dialogs
 * and started intents are checked too.
 */
package com.lornebex.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.telvator.bfglib.NSNotification;
import com.telvator.bfglib.NSNotificationCenter;
import com.telvator.bfglib.bfgManager;
import com.telvator.bfglib.bfgPurchase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

@RunWith(RobolectricTestRunner.class)
public class TBFGLibDispatcherTest {
    private ActivityController<TEngineActivity> controller;

    /** Opens TEngineActivity from the launcher, with the expansion file in place. */
    @Before
    public void openEngine() throws Exception {
        // These static fields outlive a test's activity, so they are reset here to give each test
        // zero counters and cleared flags, whatever ran before.
        TBFGLibDispatcher.mPurchaseActiveCounter = 0;
        TBFGLibDispatcher.mRestoreActiveCounter = 0;
        TBFGLibDispatcher.mShowErrors = false;
        TBFGLibDispatcher.mProductInformationAcquired = false;
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The same size as kObbSize in TDownloaderActivityTest, so launch() goes straight on and
        // its next started activity is the intent for TEngineActivity.
        TDownloaderActivityTest.putObb(104857600);
        Intent intent = shadowOf(TDownloaderActivityTest.launch()).getNextStartedActivity();
        // setup() runs create through visible, so onCreate has registered the dispatcher's
        // handlers before the test posts anything.
        controller = Robolectric.buildActivity(TEngineActivity.class, intent).setup();
        // Drops what the launch logged, so each assertion counts only messages from the test body.
        ShadowLog.clear();
    }

    @After
    public void closeEngine() {
        // destroy() runs onDestroy, which removes this test's dispatcher from the shared default
        // notification center and clears the static instance.
        controller.pause().stop().destroy();
    }

    /**
     * Returns the messages logged under one tag, oldest first.
     */
    private static List<String> logs(String tag) {
        List<String> messages = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the store's answers arrive. */
    private static void answer() {
        // idle() runs only tasks that are due now; this advances the main looper's clock by
        // kAnswerDelay, so the store's delayed answers also run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(bfgPurchase.kAnswerDelay));
    }

    /**
     * Idles after posting, so work that the handlers hand to the UI thread is done before the test
     * checks it.
     */
    private static void post(String name) {
        NSNotificationCenter.defaultCenter().postNotification(new NSNotification(name));
        idle();
    }

    /** Runs a blocking helper on a game thread, as native code calls it, while the UI thread works. */
    private static <T> T fromGameThread(Callable<T> call) throws Exception {
        FutureTask<T> task = new FutureTask<T>(call);
        new Thread(task).start();
        while (!task.isDone()) {
            idle();
        }
        return task.get();
    }

    private static String dialogMessage() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    @Test
    public void productInformationIsAskedForUntilItArrives() {
        // Two calls before any answer send two requests; once the answer sets
        // mProductInformationAcquired, a third call sends none, so the count stays at 2.
        TBFGLibDispatcher.AcquireProductInformation();
        TBFGLibDispatcher.AcquireProductInformation();
        idle();
        assertEquals(2, logs("bfgPurchase").size());
        answer();
        assertTrue(TBFGLibDispatcher.mProductInformationAcquired);
        assertTrue(logs("game").contains("OnBfgNotificationProductInformation"));
        TBFGLibDispatcher.AcquireProductInformation();
        idle();
        assertEquals(2, logs("bfgPurchase").size());
    }

    @Test
    public void purchaseIsCountedUntilTheStoreAnswers() throws Exception {
        // BeginPurchase returns true from the game thread, and the purchase counts as active until
        // the store answers; here that answer is a failure, which shows a dialog.
        assertTrue(fromGameThread(() -> TBFGLibDispatcher.BeginPurchase("full_game")));
        assertTrue(TBFGLibDispatcher.IsPurchaseActive("full_game"));
        answer();
        assertFalse(TBFGLibDispatcher.IsPurchaseActive("full_game"));
        assertEquals("Sorry, the purchase did not succeed", dialogMessage());
        // A success with no purchase open leaves the counter at zero.
        post(bfgPurchase.NOTIFICATION_PURCHASE_SUCCEEDED);
        assertEquals(0, TBFGLibDispatcher.mPurchaseActiveCounter);
        // Each validation notification is passed to native code as it is posted, after the failure
        // from the store's answer and the success posted above.
        post(bfgPurchase.NOTIFICATION_VALIDATION_SUCCEEDED);
        post(bfgPurchase.NOTIFICATION_VALIDATION_FAILED);
        assertEquals(Arrays.asList("OnBfgNotificationPurchaseFailed", "OnBfgNotificationPurchaseSucceeded",
                "OnBfgNotificationValidationSucceeded", "OnBfgNotificationValidationFailed"), logs("game"));
    }

    @Test
    public void restoreFailureShowsADialogOnlyForAnOpenRestore() {
        // A restore also makes IsPurchaseActive true until its answer; here that answer is a
        // failure with a dialog.
        TBFGLibDispatcher.RestorePurchase("full_game");
        assertTrue(TBFGLibDispatcher.IsPurchaseActive("full_game"));
        answer();
        assertFalse(TBFGLibDispatcher.IsPurchaseActive("full_game"));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Sorry, the restore did not succeed", dialogMessage());
        // The dialog is dismissed; the next failure comes with no restore open, and the latest
        // dialog staying the same shows that no new one appeared.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        post(bfgPurchase.NOTIFICATION_RESTORE_FAILED);
        assertSame(dialog, ShadowAlertDialog.getLatestAlertDialog());
        // A success still reaches native code, with no restore open.
        post(bfgPurchase.NOTIFICATION_RESTORE_SUCCEEDED);
        assertEquals(Arrays.asList("OnBfgNotificationRestoreFailed", "OnBfgNotificationRestoreSucceeded"), logs("game"));
    }

    @Test
    public void restoreFailureIsSilentOnceUntilErrorsAreShown() {
        // With one restore counted open and errors not yet enabled, the failure turns mShowErrors
        // on and shows no dialog, but native code still gets it.
        TBFGLibDispatcher.mRestoreActiveCounter = 1;
        post(bfgPurchase.NOTIFICATION_RESTORE_FAILED);
        assertTrue(TBFGLibDispatcher.mShowErrors);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(Arrays.asList("OnBfgNotificationRestoreFailed"), logs("game"));
    }

    @Test
    public void reportedPurchaseIsTracked() {
        // One call reaches both the SDK's purchase report and
        // TEngineActivity.TrackPurchaseSuccessfull, whose event is the "purchase_successful" entry
        // below.
        TBFGLibDispatcher.ReportPurchaseCompletedSuccessfully("full_game");
        idle();
        assertEquals(Arrays.asList("reportPurchaseCompletedSuccessfully"), logs("bfgPurchase"));
        assertEquals(Arrays.asList("logEvent purchase_successful"), logs("bfgReporting"));
    }

    @Test
    public void storeIsGooglePlay() {
        assertEquals(TBFGLibDispatcher.kStoreTypeGooglePlay, TBFGLibDispatcher.GetStoreType());
    }

    @Test
    public void moreGamesAndWebPagesReachTheSdk() throws Exception {
        // No idle() runs before the check: by the time ShowMoreGames returns on the game thread,
        // the SDK call has been made.
        fromGameThread(() -> {
            TBFGLibDispatcher.ShowMoreGames();
            return null;
        });
        assertEquals(Arrays.asList("showMoreGames"), logs("bfgManager"));
        TBFGLibDispatcher.RemoveMoreGames();
        TBFGLibDispatcher.ShowSupport();
        TBFGLibDispatcher.ShowPrivacy();
        TBFGLibDispatcher.ShowTerms();
        TBFGLibDispatcher.ShowWebBrowser("http://localhost/help");
        TBFGLibDispatcher.RemoveWebBrowser();
        idle();
        assertEquals(Arrays.asList("showMoreGames", "removeMoreGames", "showSupport", "showPrivacy", "showTerms",
                "showWebBrowser http://localhost/help", "removeWebBrowser"), logs("bfgManager"));
    }

    @Test
    public void newsletter() {
        TBFGLibDispatcher.DisplayNewsletter();
        TBFGLibDispatcher.SetNewsletterSent(true);
        idle();
        // The logged class name shows that the newsletter is displayed with TEngineActivity as its
        // activity.
        assertEquals(Arrays.asList("displayNewsletter com.lornebex.engine.TEngineActivity"), logs("bfgSplash"));
        assertTrue(TBFGLibDispatcher.GetNewsletterSent());
        // GetNewsletterSent returns the value of the last SetNewsletterSent, whichever way it
        // went.
        TBFGLibDispatcher.SetNewsletterSent(false);
        idle();
        assertFalse(TBFGLibDispatcher.GetNewsletterSent());
    }

    @Test
    public void tellAFriendSendsTheGameInASubjectAndBody() {
        TBFGLibDispatcher.DisplayTellAFriend();
        idle();
        // The mail intent comes wrapped in a chooser, under EXTRA_INTENT; its subject and body
        // name the game and its store page.
        Intent chooser = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Have you played HM?", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        String body = mail.getCharSequenceExtra(Intent.EXTRA_TEXT).toString();
        assertTrue(body, body.startsWith("I am playing HM and I think you would like it too!"));
        assertTrue(body, body.contains("https://play.google.com/store/apps/details?id=com.telvator.hmgoogfree"));
    }

    @Test
    public void adsStartWithTheirOriginAndStop() {
        // InitAds logs nothing itself; its argument, 3, comes back in StartAds's call.
        TBFGLibDispatcher.InitAds(3);
        TBFGLibDispatcher.StartAds();
        TBFGLibDispatcher.StopAds();
        idle();
        assertEquals(Arrays.asList("startAds 3", "stopAds"), logs("bfgManager"));
    }

    /**
     * Asks for the rate dialog and returns the latest dialog; if no new one was shown, that is the
     * one from before.
     */
    private static AlertDialog rateDialog() {
        TBFGLibDispatcher.ShowRateDialog();
        idle();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void rateDialogShowsOnlyWhileNeitherFlagIsSet() {
        // Whichever button is pressed, asking again shows no new dialog, so the same instance
        // stays the latest.
        for (int answer : new int[] { DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE }) {
            TBFGLibDispatcher.ResetRating();
            AlertDialog dialog = rateDialog();
            dialog.getButton(answer).performClick();
            idle();
            assertSame(dialog, rateDialog());
        }
        TBFGLibDispatcher.ResetRating();
        // MainMenuRateApp also stops the dialog from showing, until ResetRating clears it and a
        // new dialog appears.
        TBFGLibDispatcher.MainMenuRateApp();
        AlertDialog last = ShadowAlertDialog.getLatestAlertDialog();
        assertSame(last, rateDialog());
        TBFGLibDispatcher.ResetRating();
        assertNotSame(last, rateDialog());
    }

    @Test
    public void reportingPassesEachEventOn() {
        // LogEvent goes to the general reporting tag; every other Log helper goes to game
        // reporting, with its argument appended after a space.
        TBFGLibDispatcher.LogEvent("level_up");
        TBFGLibDispatcher.LogMainMenuShown();
        TBFGLibDispatcher.LogRateMainMenuCanceled();
        TBFGLibDispatcher.LogOptionsShown();
        TBFGLibDispatcher.LogPurchaseSuccessful();
        TBFGLibDispatcher.LogPurchaseSuccessfulID("p1");
        TBFGLibDispatcher.LogPurchaseMainMenuShown();
        TBFGLibDispatcher.LogPurchasePayWallShown("w1");
        TBFGLibDispatcher.LogLevelStart("l1");
        TBFGLibDispatcher.LogLevelFinished("l2");
        TBFGLibDispatcher.LogMiniGameStart("m1");
        TBFGLibDispatcher.LogMiniGameSkipped("m2");
        TBFGLibDispatcher.LogMiniGameFinished("m3");
        TBFGLibDispatcher.LogAchievementEarned("a1");
        TBFGLibDispatcher.LogTellAFriendTapped();
        TBFGLibDispatcher.LogIAPButtonTapped(2);
        TBFGLibDispatcher.LogGameCompleted();
        idle();
        assertEquals(Arrays.asList("logEvent level_up"), logs("bfgReporting"));
        assertEquals(Arrays.asList("logMainMenuShown", "logRateMainMenuCanceled", "logOptionsShown",
                "logPurchaseSuccessful", "logPurchaseSuccessful p1", "logPurchaseMainMenuShown",
                "logPurchasePayWallShown w1", "logLevelStart l1", "logLevelFinished l2", "logMiniGameStart m1",
                "logMiniGameSkipped m2", "logMiniGameFinished m3", "logAchievementEarned a1",
                "logTellAFriendTapped", "logIAPButtonTapped 2", "logGameCompleted"), logs("bfgGameReporting"));
    }

    @Test
    public void promoDashboardNotificationsReachNativeCode() {
        // Both promo dashboard notifications reach native code, in the order they were posted.
        post(bfgManager.NOTIFICATION_PROMO_DASHBOARD_MAIN_MENU);
        post(bfgManager.NOTIFICATION_PROMO_DASHBOARD_HIDE);
        assertEquals(Arrays.asList("OnBfgPromoDashboardNotificationMainMenu", "OnBfgPromoDashboardNotificationHide"),
                logs("game"));
    }
}
