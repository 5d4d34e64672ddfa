/*
 * Drives TDownloaderActivity, the launcher screen, through its cases. With the expansion file at
 * its expected size, the screen finishes at once and starts TEngineActivity. Otherwise it builds a
 * download screen and binds the download service, whose states it shows. Here the service reports
 * the unlicensed state, so no file arrives. Progress, pause and resume, the back and
 * unmounted-storage dialogs, and TAlarmReceiver's broadcast are also checked. putObb and launch
 * are shared with TBFGLibDispatcherTest, which uses them to reach the engine.
 */
package com.lornebex.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.vending.expansion.downloader.DownloadProgressInfo;
import com.google.android.vending.expansion.downloader.IDownloaderClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.RandomAccessFile;

@RunWith(RobolectricTestRunner.class)
public class TDownloaderActivityTest {
    /**
     * The status that the screen shows once the service reports STATE_FAILED_UNLICENSED, which it
     * does on each start and each resume.
     */
    static final String kUnlicensed = "Download failed because this app is not licensed";
    /**
     * 104857600 bytes is 100 × 1024 × 1024, which the download screen shows as "100.00MB".
     */
    private static final long kObbSize = 104857600;

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Runs before each test; the unmounted-storage test overrides it afterwards.
     */
    @Before
    public void mount() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    /** Puts the expansion file that obb.info lists on external storage, with the given size. */
    static void putObb(long size) throws Exception {
        // setLength gives the file exactly the requested number of bytes; the tests vary only its
        // length.
        File dir = new File(Environment.getExternalStorageDirectory(), "Android/obb/com.telvator.hmgoogfree");
        dir.mkdirs();
        try (RandomAccessFile file = new RandomAccessFile(new File(dir, "main.1.com.telvator.hmgoogfree.obb"), "rw")) {
            file.setLength(size);
        }
    }

    /** Opens the launcher as Android does, starting and binding the service that it starts. */
    static TDownloaderActivity launch() {
        Application app = RuntimeEnvironment.getApplication();
        // Only create() runs first, so the service that onCreate started can be created and its
        // binder registered before start() and resume() bind to it. When the file is present, no
        // service is started and none is built.
        ActivityController<TDownloaderActivity> controller = Robolectric.buildActivity(TDownloaderActivity.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).create();
        Intent service = shadowOf(app).getNextStartedService();
        if (service != null) {
            assertEquals(TDownloaderService.class.getName(), service.getComponent().getClassName());
            TDownloaderService running = Robolectric.buildService(TDownloaderService.class, service).create().startCommand(0, 1).get();
            shadowOf(app).setComponentNameAndServiceForBindService(service.getComponent(), running.onBind(service));
        }
        TDownloaderActivity activity = controller.start().resume().visible().get();
        // Delivers the service's state message to the activity before the test looks at the
        // screen.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * The tests find views by id: 1 the progress bar, 2 the status, 3 the time remaining, 4 the
     * percentage, 5 the text with the size, and 6 the pause and resume button.
     */
    private static String text(TDownloaderActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void assertEngineStarted(TDownloaderActivity activity) {
        assertTrue(activity.isFinishing());
        assertEquals(TEngineActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void filesPresentGoStraightToTheEngine() throws Exception {
        putObb(kObbSize);
        TDownloaderActivity activity = launch();
        assertEngineStarted(activity);
        // With no view 1, the download screen was never built.
        assertNull(activity.findViewById(1));
    }

    @Test
    public void fileOfAnotherSizeShowsTheDownloadScreenAndTheServiceState() throws Exception {
        putObb(kObbSize - 1);
        TDownloaderActivity activity = launch();
        assertFalse(activity.isFinishing());
        // The activity bound to the service, and its status already shows the service's unlicensed
        // state.
        assertEquals(1, shadowOf(app).getBoundServiceConnections().size());
        assertTrue(text(activity, 5), text(activity, 5).contains("100.00MB"));
        assertEquals(kUnlicensed, text(activity, 2));
        assertEquals(View.INVISIBLE, activity.findViewById(3).getVisibility());
        assertEquals("0%", text(activity, 4));
        assertEquals("Pause", text(activity, 6));
    }

    @Test
    public void progressFillsBarPercentAndTimeRemaining() {
        TDownloaderActivity activity = launch();
        activity.onDownloadStateChanged(IDownloaderClient.STATE_DOWNLOADING);
        // Worked example: 75000000 of 300000000 bytes gives 25%. The bar holds both counts divided
        // by 256, giving 1171875 and 292968.75, with the progress cut down to 292968. 3725000 ms
        // is 3725 s, or 1:02:05.
        activity.onDownloadProgress(new DownloadProgressInfo(300000000, 75000000, 3725000));
        ProgressBar bar = activity.findViewById(1);
        assertEquals(1171875, bar.getMax());
        assertEquals(292968, bar.getProgress());
        assertEquals("25%", text(activity, 4));
        assertEquals("Time remaining: 1:02:05", text(activity, 3));
        assertEquals(View.VISIBLE, activity.findViewById(3).getVisibility());
        assertEquals("Downloading resources", text(activity, 2));
    }

    @Test
    public void completedDownloadStartsTheEngine() {
        TDownloaderActivity activity = launch();
        // The completed state alone sends the screen on to the engine.
        activity.onDownloadStateChanged(IDownloaderClient.STATE_COMPLETED);
        assertEngineStarted(activity);
    }

    @Test
    public void pauseAndResumeReachTheService() {
        TDownloaderActivity activity = launch();
        // The click sends a pause; the service reports STATE_PAUSED_BY_REQUEST, so the label
        // becomes "Resume". A second click sends continue, and the service checks the licence
        // again and reports unlicensed.
        activity.findViewById(6).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Resume", text(activity, 6));
        assertEquals("Download paused", text(activity, 2));
        activity.findViewById(6).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Pause", text(activity, 6));
        assertEquals(kUnlicensed, text(activity, 2));
    }

    @Test
    public void backAsksBeforeLeaving() {
        TDownloaderActivity activity = launch();
        // Back asks first: the negative button keeps the screen, and the positive one finishes it.
        activity.onBackPressed();
        click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEGATIVE);
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Are you sure you want to exit the application? Resource loading is aborted.",
                shadowOf(dialog).getMessage().toString());
        click(dialog, DialogInterface.BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void unmountedStorageShowsADialogThatFinishes() {
        // Overrides the mount done in @Before; confirming the dialog finishes the screen without
        // starting the engine.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        TDownloaderActivity activity = launch();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("SD card is unmounted. Please mount it and start game again.", shadowOf(dialog).getMessage().toString());
        assertFalse(activity.isFinishing());
        click(dialog, DialogInterface.BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void alarmStartsTheDownloadService() {
        // An explicit broadcast to TAlarmReceiver, which starts TDownloaderService.
        app.sendBroadcast(new Intent(app, TAlarmReceiver.class));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(TDownloaderService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }
}
