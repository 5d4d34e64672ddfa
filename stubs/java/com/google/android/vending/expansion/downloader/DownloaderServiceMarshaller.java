/*
 * Stand-in for the Play expansion downloader library, which no registry here serves: a client's
 * proxy that sends its requests to the download service's messenger.
 */
package com.google.android.vending.expansion.downloader;

import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

/**
 * Each proxy request becomes a message holding only its request code, with the client messenger as
 * replyTo for an update; a dead service is only logged.
 */
public class DownloaderServiceMarshaller {
    static final int MSG_REQUEST_CLIENT_UPDATE = 1;
    static final int MSG_REQUEST_PAUSE = 2;
    static final int MSG_REQUEST_CONTINUE = 3;

    public static IDownloaderService CreateProxy(final Messenger service) {
        return new IDownloaderService() {
            @Override
            public void onClientUpdated(Messenger clientMessenger) {
                send(MSG_REQUEST_CLIENT_UPDATE, clientMessenger);
            }

            @Override
            public void requestPauseDownload() {
                send(MSG_REQUEST_PAUSE, null);
            }

            @Override
            public void requestContinueDownload() {
                send(MSG_REQUEST_CONTINUE, null);
            }

            private void send(int what, Messenger replyTo) {
                Message msg = Message.obtain(null, what);
                msg.replyTo = replyTo;
                try {
                    service.send(msg);
                } catch (RemoteException e) {
                    Log.w("DownloaderService", "service gone", e);
                }
            }
        };
    }
}
