package com.google.android.vending.expansion.downloader;

/**
 * Stand-in for Google's APK expansion downloader library (not served; a small working replacement):
 * what the download service tells the app. The state numbers reach the game's C++ side.
 */
public interface IDownloaderClient {
    int STATE_FETCHING_URL = 2;
    int STATE_COMPLETED = 5;
    int STATE_FAILED_UNLICENSED = 15;

    void onDownloadStateChanged(int newState);
}
