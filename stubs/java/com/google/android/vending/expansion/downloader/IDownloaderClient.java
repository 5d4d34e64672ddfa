/*
 * Stand-in for the Play expansion downloader library, which no registry here serves: what the
 * download service tells its client, through the messenger that DownloaderClientMarshaller.CreateStub makes.
 */
package com.google.android.vending.expansion.downloader;

import android.os.Messenger;

public interface IDownloaderClient {
    // None is 0, since a client's state starts at 0 before the service has told it one.
    int STATE_DOWNLOADING = 1;
    int STATE_COMPLETED = 2;
    int STATE_PAUSED_BY_REQUEST = 3;
    int STATE_FAILED_UNLICENSED = 4;

    void onServiceConnected(Messenger m);

    void onDownloadStateChanged(int newState);

    void onDownloadProgress(DownloadProgressInfo progress);
}
