/*
 * Stand-in for the Play expansion downloader library, which no registry here serves: the download
 * service's base. Before it downloads, it asks the Play licence server with the app's public key;
 * that server's stand-in always refuses, so no file is fetched here. It tells its client each state,
 * and shows it in a notification that opens the PendingIntent it was started with.
 */
package com.google.android.vending.expansion.downloader;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

public abstract class DownloaderService extends Service {
    private static final String kChannel = "download";

    private int mState;
    private Messenger mClient;
    private PendingIntent mPendingIntent;

    private final Messenger mMessenger = new Messenger(new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DownloaderServiceMarshaller.MSG_REQUEST_CLIENT_UPDATE:
                    mClient = msg.replyTo;
                    tellClient();
                    break;
                case DownloaderServiceMarshaller.MSG_REQUEST_PAUSE:
                    setState(IDownloaderClient.STATE_PAUSED_BY_REQUEST);
                    break;
                case DownloaderServiceMarshaller.MSG_REQUEST_CONTINUE:
                    startDownload();
                    break;
            }
        }
    });

    /** The app's base64 public key, for the licence check. */
    public abstract String getPublicKey();

    @Override
    public void onCreate() {
        super.onCreate();
        ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).createNotificationChannel(
                new NotificationChannel(kChannel, "Download", NotificationManager.IMPORTANCE_LOW));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            mPendingIntent = intent.getParcelableExtra(DownloaderClientMarshaller.EXTRA_PENDING_INTENT);
        }
        startDownload();
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mMessenger.getBinder();
    }

    private void startDownload() {
        // The files and their addresses come only with a licensed answer.
        if (!LicenceServer.allows(getPackageName(), getPublicKey())) {
            setState(IDownloaderClient.STATE_FAILED_UNLICENSED);
        }
    }

    private void setState(int state) {
        mState = state;
        ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).notify(1, new Notification.Builder(this, kChannel)
                .setSmallIcon(android.R.drawable.stat_sys_download)
                .setContentTitle(getString(Helpers.getDownloaderStringResourceIDFromState(state)))
                .setContentIntent(mPendingIntent)
                .build());
        tellClient();
    }

    private void tellClient() {
        if (mClient == null || mState == 0) {
            return;
        }
        try {
            mClient.send(Message.obtain(null, DownloaderClientMarshaller.MSG_ONDOWNLOADSTATE_CHANGED, mState, 0));
        } catch (RemoteException e) {
            Log.w("DownloaderService", "client gone", e);
        }
    }
}
