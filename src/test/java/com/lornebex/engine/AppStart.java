/*
 * The start: launches TDownloaderActivity under Robolectric as Android's launcher would, with
 * external storage mounted, plays Android's part for the services and activities that the app
 * starts, and prints what each screen shows. Not part of the default test run:
 * mvn test -Dtest=AppStart
 */
package com.lornebex.engine;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * Each screen that the launcher starts is run in turn, and what it shows is printed; the loop ends
 * when a screen starts no further activity.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @Test
    public void start() throws Exception {
        // Set before the first activity is built: with storage unmounted, TDownloaderActivity
        // shows its unmounted-storage dialog and finishes instead of going on.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        while (intent != null) {
            // Only create() runs here, so the services that onCreate started can be created and
            // their binders registered before start() and resume() run and the activity binds to
            // them.
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).create();
            Intent service;
            // Robolectric only records started services, so this loop plays Android's part: each
            // one is created, given one start command (flags 0, startId 1), and its onBind binder
            // is registered for bindService.
            while ((service = shadowOf(app).getNextStartedService()) != null) {
                Service running = Robolectric.buildService(
                        Class.forName(service.getComponent().getClassName()).asSubclass(Service.class), service)
                        .create().startCommand(0, 1).get();
                shadowOf(app).setComponentNameAndServiceForBindService(service.getComponent(), running.onBind(service));
            }
            Activity activity = controller.start().resume().visible().get();
            // Runs the messages posted so far, such as the service's state sent to its client, so
            // the screen is printed after they have changed it.
            shadowOf(Looper.getMainLooper()).idle();
            System.out.println("== " + activity.getLocalClassName() + (activity.isFinishing() ? " (finished)" : ""));
            print(activity.getWindow().getDecorView());
            // The latest dialog may be one left over from an earlier screen, so it is printed only
            // while it still shows.
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            if (dialog != null && dialog.isShowing()) {
                print(dialog.getWindow().getDecorView());
            }
            // A null intent ends the loop, for example after the unmounted-storage dialog finishes
            // the screen without starting another.
            intent = shadowOf(activity).getNextStartedActivity();
        }
    }

    /**
     * Walks the view tree depth first, printing the text of each TextView (Buttons included, as
     * they are TextViews); an invisible or gone view is skipped with all its children.
     */
    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            System.out.println("  " + ((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
