/*
 * Handles intents delivered to this IntentService. It first checks the local push flag and whether
 * the game's package activity is running, then posts a notification built by
 * NotificationMessageHandler for plain message intents. Each exit path calls
 * GcmBroadcastReceiver.completeWakefulIntent exactly once. Send error, deleted and send event
 * types are matched but produce no notification.
 */
package com.dormedor.gcm.libs;

import android.app.IntentService;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.dormedor.gcm.NotificationMessageHandler;
import com.dormedor.util.CommonUtil;

public class GcmIntentService extends IntentService {
    static final String TAG = "GcmIntentService";

    public GcmIntentService() {
        super("GcmIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        boolean enableLocalPush = NotificationMessageHandler.getEnableLocalPush(this);

        if (!enableLocalPush) {
            GcmBroadcastReceiver.completeWakefulIntent(intent);
            return;
        }

        boolean runningActivity = CommonUtil.isRunningActivity(this, "com.dormedor.fr");

        // Unlike the Firebase path, notifications here are shown only while the game's activity is
        // running; otherwise the intent is just completed.
        if (!runningActivity) {
            GcmBroadcastReceiver.completeWakefulIntent(intent);
            return;
        }

        try {
            Bundle extras = intent.getExtras();
            GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
            String messageType = gcm.getMessageType(intent);

            // An intent with no extras is completed without a notification.
            if (!extras.isEmpty()) {
                // localPush sets message_type to "gcm", which getMessageType reports as
                // MESSAGE_TYPE_MESSAGE.
                if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType)) {
                    sendNotification(intent);
                    CommonUtil.setBadgeCount(getApplicationContext(), 1);
                } else if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR.equals(messageType)) {

                } else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED.equals(messageType)) {

                } else if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_EVENT.equals(messageType)) {

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            GcmBroadcastReceiver.completeWakefulIntent(intent);
        }
    }

    private void sendNotification(Intent intent) {
        Bundle extras = intent.getExtras();
        String pushId = extras.getString("push_id");

        try {
            NotificationCompat.Builder mBuilder = NotificationMessageHandler.makeBuilder(this, intent);
            NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // push_id doubles as the notification id, so each local push id replaces its own
            // earlier notification; a non-numeric id throws, and the exception is caught below.
            mNotificationManager.notify(Integer.valueOf(pushId), mBuilder.build());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
