/*
 * Handles incoming Firebase messages by overriding handleIntent without calling super. Each
 * message is filtered through the enable flags in NotificationMessageHandler, and a notification
 * is posted only when the game's package activity is not running. onMessageReceived only logs the
 * sender and the payloads.
 */
package com.dormedor.gcm.libs;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.dormedor.gcm.NotificationMessageHandler;
import com.dormedor.util.CommonUtil;

public class FcmMessagingService extends FirebaseMessagingService {

    private static final String TAG = "FcmMessagingService";

    /**
     * Every remote message uses this id for both the notification and its push_id extra, so the
     * messages stack into one entry whose counter grows.
     */
    public static final int NOTIFICATION_ID = 0;

    @Override
    public void handleIntent(Intent intent) {

        // A message counts as a raid if it contains either keyword; the match is case-sensitive,
        // so "Raid" does not count.
        String messageText = intent.getExtras().getString("message");

        boolean raidPush = false;
        if (messageText.contains("레이드") || messageText.contains("raid")) {
            raidPush = true;
        }

        // With remote pushes off, only raid messages pass; with raid pushes off, raid messages are
        // dropped; with both off, nothing passes.
        boolean enableRemotePush = NotificationMessageHandler.getEnableRemotePush(this);

        if (!enableRemotePush) {
            if (!raidPush) {
                return;
            }
        }

        boolean enableRaidPush = NotificationMessageHandler.getEnableRaidPush(this);

        if (!enableRaidPush) {
            if (raidPush) {
                return;
            }
        }

        // Skips the notification while CommonUtil reports the game's package activity as running.
        if (CommonUtil.isRunningActivity(this, "com.dormedor.fr"))
            return;

        // Overwrites any push_id sent with the message, so makeBuilder always uses id 0.
        intent.putExtra("push_id", String.valueOf(NOTIFICATION_ID));
        try {
            NotificationCompat.Builder mBuilder = NotificationMessageHandler.makeBuilder(this, intent);
            NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            mNotificationManager.notify(NOTIFICATION_ID, mBuilder.build());

            // Sets the badge to 1 no matter how many messages are stacked.
            CommonUtil.setBadgeCount(getApplicationContext(), 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d(TAG, "From: " + remoteMessage.getFrom());

        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            Log.d(TAG, "Message data payload: " + remoteMessage.getData());
        }

        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            Log.d(TAG, "Message Notification Body: " + remoteMessage.getNotification().getBody());
        }
    }
}
