/*
 * Stand-in for the Play expansion downloader library, which no registry here serves: the requests
 * that a client sends to the download service, through DownloaderServiceMarshaller.CreateProxy.
 */
package com.google.android.vending.expansion.downloader;

import android.os.Messenger;

public interface IDownloaderService {
    void onClientUpdated(Messenger clientMessenger);

    void requestPauseDownload();

    void requestContinueDownload();
}
