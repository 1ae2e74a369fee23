package com.google.android.vending.expansion.downloader.impl;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Intent;
import android.util.Log;

import com.google.android.vending.expansion.downloader.DownloaderClientMarshaller;
import com.google.android.vending.expansion.downloader.IDownloaderClient;
import com.google.android.vending.licensing.LicenseChecker;

import host.World;

/**
 * Stand-in for Google's APK expansion downloader library (not served; a small working replacement):
 * the download service. It asks Google Play's licensing server where the expansion file lies, and
 * sets its alarm receiver's alarm to start it again while the download has not ended. The licensing
 * server refuses, so the download ends failed-unlicensed.
 */
public abstract class DownloaderService extends IntentService {
    private static final long WATCHDOG_DELAY = 60 * 1000;

    public DownloaderService() {
        super("DownloaderService");
    }

    public abstract String getPublicKey();

    public abstract byte[] getSALT();

    public abstract String getAlarmReceiverClassName();

    private void notifyClients(final int state) {
        Log.i("DownloaderService", "download state " + state);
        World.post(() -> {
            for (IDownloaderClient client : DownloaderClientMarshaller.clients()) {
                client.onDownloadStateChanged(state);
            }
        });
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Intent alarm = new Intent().setClassName(this, getAlarmReceiverClassName());
        AlarmManager alarms = (AlarmManager) getSystemService(ALARM_SERVICE);
        alarms.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + WATCHDOG_DELAY,
                PendingIntent.getBroadcast(this, 0, alarm, PendingIntent.FLAG_UPDATE_CURRENT));

        notifyClients(IDownloaderClient.STATE_FETCHING_URL);
        new LicenseChecker(this, getSALT(), getPublicKey()).checkAccess(
                () -> notifyClients(IDownloaderClient.STATE_FAILED_UNLICENSED));
    }
}
