package com.dormedor.gcm.libs;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

/**
 * Receives push intents, the local pushes NotificationMessageHandler schedules among them, and hands
 * each on to GcmIntentService while holding a wake lock, which GcmIntentService releases through
 * completeWakefulIntent.
 */
public class GcmBroadcastReceiver extends WakefulBroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        startWakefulService(context, intent.setClass(context, GcmIntentService.class));
    }
}
