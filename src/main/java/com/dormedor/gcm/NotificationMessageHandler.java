/*
 * Connects push notifications between the Cocos2d-x game and Android. It registers or deletes the
 * Firebase instance token and reports each result to native code through PlatformHelper. It also
 * schedules and cancels local pushes as AlarmManager broadcasts to GcmBroadcastReceiver, and
 * builds the notifications that the messaging services post. State is shared in two places: a
 * static activity set by init, which localPush, localPushCancel and onResume need first, and
 * default SharedPreferences, which hold per-id repeat counters and the three enable flags.
 */
package com.dormedor.gcm;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.dormedor.fr.R;
import com.dormedor.gcm.libs.GcmBroadcastReceiver;
import com.dormedor.platform.PlatformHelper;

import java.io.IOException;

import org.cocos2dx.cpp.MainActivity;
import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONException;
import org.json.JSONObject;

public class NotificationMessageHandler {

    private static NotificationMessageHandler mInstance = null;

    /**
     * Static, so every instance shares the activity passed to init or setActivity; it is null
     * until one of them runs.
     */
    private static Cocos2dxActivity mActivity = null;

    /**
     * Prefix for the counter keys: makeBuilder stores push_id_<n>, and onResume resets push_id_0
     * to push_id_19.
     */
    private static final String PUSH_ID = "push_id_";

    private static final String TAG = "[NotificationHandler]";

    private static String mProjectID = "your-project-id";

    private String mRegistrationToken = "";

    public Cocos2dxActivity getActivity()
    {
        return mActivity;
    }

    public void setActivity(Cocos2dxActivity activity)
    {
        mActivity = activity;
    }

    public String getRegistrationToken() {
        return mRegistrationToken;
    }

    public void setRegistrationToken(String token) {
        mRegistrationToken = token;
    }

    public static NotificationMessageHandler getInstance() {
        if (mInstance == null) {
            mInstance = new NotificationMessageHandler();
        }
        return mInstance;
    }

    public void init(Cocos2dxActivity activity) {
        Log.d(TAG, "init()");
        setActivity(activity);
    }

    public void registerClient() {
        Log.d(TAG, "registerClient()");
        try {
            AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... params) {

                    // Runs off the UI thread, and the token is forwarded to native code unchanged,
                    // even if it is still null because none has been generated yet.
                    String regID = FirebaseInstanceId.getInstance().getToken();

                    Log.d(TAG, "RegID = " + regID);

                    PlatformHelper.getInstance().sendNativeOnPunshConnect(regID);

                    return null;
                }
            };

            task.execute(null, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void unregisterClient() {
        Log.d(TAG, "unregisterClient()");
        try {

            // deleteToken throws IOException on failure, and in that case the native disconnect
            // callback below is skipped.
            FirebaseInstanceId.getInstance().deleteToken(mProjectID, "GCM");

            PlatformHelper.getInstance().sendNativeOnPushDisconnect();

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void localPush(JSONObject json) {
        String pushId = "";
        long triggerTimeMilliSec = 0;
        try {
            pushId = json.getString("push_id");

            String title = json.getString("title");
            String body = json.getString("body");
            String delayTimeSec = json.getString("delay_time_sec");
            // The value of clear is not used, but a missing clear key still throws JSONException
            // and stops the scheduling.
            json.getString("clear");

            // The delay is given in seconds, so "60" gives now + 60000 ms; the 1000L keeps the
            // multiplication in long arithmetic.
            triggerTimeMilliSec = System.currentTimeMillis() + (Integer.parseInt(delayTimeSec) * 1000L);

            // These extras match what makeBuilder reads: message becomes the text, and push_id
            // picks the notification id and the counter.
            Intent pushIntent = new Intent(getActivity(), GcmBroadcastReceiver.class);
            pushIntent.setAction("com.google.android.c2dm.intent.RECEIVE");
            pushIntent.putExtra("message_type", "gcm");
            pushIntent.putExtra("title", title);
            pushIntent.putExtra("message", body);
            pushIntent.putExtra("push_id", pushId);

            // The push_id, parsed as an int, is the request code, which lets localPushCancel find
            // this alarm again; FLAG_CANCEL_CURRENT replaces any earlier alarm with the same id.
            PendingIntent pushPendingIntent = PendingIntent.getBroadcast(getActivity(), Integer.parseInt(pushId), pushIntent, PendingIntent.FLAG_CANCEL_CURRENT);
            AlarmManager alarmManager = (AlarmManager) getActivity().getSystemService(Context.ALARM_SERVICE);
            alarmManager.set(AlarmManager.RTC_WAKEUP, triggerTimeMilliSec, pushPendingIntent);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // This runs even after a JSONException, so native code is told whatever pushId was read,
        // which may be empty.
        PlatformHelper.getInstance().sendNativeOnLocalPush(pushId);
    }

    public void localPushCancel(JSONObject json) {
        String pushId = "";
        try {
            pushId = json.getString("push_id");
            AlarmManager alarmManager = (AlarmManager) getActivity().getSystemService(Context.ALARM_SERVICE);
            // PendingIntent matching compares action and component but not extras, so this bare
            // intent finds the one localPush created under the same request code.
            Intent pushIntent = new Intent(getActivity(), GcmBroadcastReceiver.class);
            pushIntent.setAction("com.google.android.c2dm.intent.RECEIVE");
            // FLAG_NO_CREATE returns null when no matching alarm exists, so cancelling an unknown
            // id only sends the native callback.
            PendingIntent pushPendingIntent = PendingIntent.getBroadcast(getActivity(), Integer.parseInt(pushId), pushIntent, PendingIntent.FLAG_NO_CREATE);
            if (null != pushPendingIntent) {
                alarmManager.cancel(pushPendingIntent);
                pushPendingIntent.cancel();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        PlatformHelper.getInstance().sendNativeOnLocalPushCancel(pushId);

    }

    public void onResume()
    {
        // Clears every notification of the app on resume, then restarts the stacking counters.
        NotificationManager notificationMgr = (NotificationManager) getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
        notificationMgr.cancelAll();

        // Reset the per-id notification counters
        for (int i = 0; i < 20; i++) {
            // Only ids 0 to 19 are reset, so counters for higher ids keep growing.
            setValueSharedPreferences(getActivity(), PUSH_ID + i, 0);
        }
    }

    private void testCodes()
    {
    }

    public static int getValueSharedPreferences(Context activity, String identifier, int defaultValue) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(activity);
        // Falls back to 0, not defaultValue, if getInt throws, for example when the key holds a
        // value that is not an int.
        int value = 0;
        try {
            value = pref.getInt(identifier, defaultValue);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    public static void setValueSharedPreferences(Context activity, String identifier, int value) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(activity);
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt(identifier, value);
        // commit writes synchronously, so the next makeBuilder call reads the updated counter.
        editor.commit();
    }

    public static NotificationCompat.Builder makeBuilder(Context context, Intent intent) {
        // Needs the message and push_id extras, and push_id must parse as an int or
        // Integer.valueOf throws NumberFormatException.
        Bundle extras = intent.getExtras();
        String title = "[Aero Strike]";
        String messageText = extras.getString("message");

        String pushId = extras.getString("push_id");

        NotificationCompat.Builder mBuilder = createNotificationBuilder(context, pushId, PendingIntent.FLAG_CANCEL_CURRENT);

        mBuilder.setContentTitle(title);
        mBuilder.setContentText(messageText);

        // Integer.valueOf normalizes the id, so "07" and "7" share the key push_id_7.
        int count = getValueSharedPreferences(context, PUSH_ID + Integer.valueOf(pushId), 0);

        setValueSharedPreferences(context, PUSH_ID + Integer.valueOf(pushId), count + 1);

        // The first message for an id shows as big text, and later ones use inbox style with a
        // running total: a stored count of 2 is saved as 3 and the title gets "(3)".
        if (count == 0) {
            NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle(mBuilder);
            bigTextStyle.setBigContentTitle(title);
            bigTextStyle.bigText(messageText);
            mBuilder.setStyle(bigTextStyle);
        } else {
            NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle(mBuilder);
            inboxStyle.setBigContentTitle(title + "(" + String.valueOf(count + 1) + ")");
            inboxStyle.setSummaryText(messageText);
            inboxStyle.addLine(messageText);

            mBuilder.setStyle(inboxStyle);
        }

        return mBuilder;
    }

    public static NotificationCompat.Builder createNotificationBuilder(Context context, String pushId, int flags) {
        // The push id is the request code, so each id has its own tap intent opening MainActivity,
        // and FLAG_CANCEL_CURRENT replaces the older one.
        PendingIntent contentIntent = PendingIntent.getActivity(context,
                Integer.parseInt(pushId), new Intent(context, MainActivity.class), flags);
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);
        mBuilder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
        mBuilder.setSmallIcon(R.drawable.as_push_icon);
        mBuilder.setDefaults( NotificationCompat.DEFAULT_SOUND | NotificationCompat.DEFAULT_VIBRATE);
        mBuilder.setAutoCancel(true);
        mBuilder.setContentIntent(contentIntent);
        mBuilder.setGroupSummary(true);
        mBuilder.setGroup(pushId);

        return mBuilder;
    }

    public static boolean getEnableRemotePush(Context context) {
        // A missing key reads as 1, so each push type stays enabled until some value other than 1
        // is stored.
        int enable = getValueSharedPreferences(context, "push_enable_remote", 1);
        return enable == 1;
    }

    public static boolean getEnableLocalPush(Context context) {
        int enable = getValueSharedPreferences(context, "push_enable_local", 1);
        return enable == 1;
    }

    public static boolean getEnableRaidPush(Context context) {
        int enable = getValueSharedPreferences(context, "push_enable_raid", 1);
        return enable == 1;
    }
}
