/*
 * Stand-in for the Play expansion downloader library, which no registry here serves: the progress
 * of a download, in bytes, with the time remaining in milliseconds.
 */
package com.google.android.vending.expansion.downloader;

public class DownloadProgressInfo {
    public long mOverallTotal;
    public long mOverallProgress;
    public long mTimeRemaining;

    public DownloadProgressInfo(long overallTotal, long overallProgress, long timeRemaining) {
        mOverallTotal = overallTotal;
        mOverallProgress = overallProgress;
        mTimeRemaining = timeRemaining;
    }
}
