package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.service.notification.StatusBarNotification;
import android.widget.Button;

import com.android.vending.billing.InAppBillingService;
import com.dormedor.platform.PlatformHelper;
import com.google.firebase.iid.FirebaseInstanceId;
import com.sendbird.android.SendBird;
import com.tnkfactory.ad.cocos2dx.TnkAdCocos2dxPlugin;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSystemClock;

/**
 * The host's part under Robolectric (Android, the Cocos2d-x engine and the C++ game are hosts, not
 * rebuilt here), shared by the example and the tests. It starts the app from its manifest in a world,
 * sends the game's requests as the C++ side does, lets the app's threads and the services it started
 * run as Android would, answers the dialogs, screens, permission requests and alarms, and delivers what
 * reaches the app from outside (the user leaving and coming back, pushes, a new push token, other chat
 * users' messages, broadcasts). Everything the app shows or sends out is an event, in order:
 * "native: {...}" and "tnk: WHAT HANDLE ARG" for what the C++ side receives, then "dialog: ...",
 * "activity: ...", "permission request: ...", "notification N: ..." and "notification N cleared".
 */
public class Host {
    private static final String[] BUTTONS = {"positive", "negative", "neutral"};
    private static final List<String> sEvents = Collections.synchronizedList(new ArrayList<>());
    private static volatile Consumer<String> sOut = line -> { };

    /** The C++ side of PlatformHelper's native callNativeMethodBridge. */
    @Implements(PlatformHelper.class)
    public static class PlatformHelperNative {
        @Implementation
        protected static void callNativeMethodBridge(String param) {
            event("native: " + param);
        }
    }

    /** The C++ side of TnkAdCocos2dxPlugin's native sendMessage. */
    @Implements(TnkAdCocos2dxPlugin.class)
    public static class TnkPluginNative {
        @Implementation
        protected static void sendMessage(int what, int handleId, String arg1) {
            event("tnk: " + what + " " + handleId + " " + arg1);
        }
    }

    static void event(String line) {
        sEvents.add(line);
        sOut.accept(line);
    }

    public final ActivityController<? extends Activity> controller;
    public final Activity activity;
    private final Application mApp = RuntimeEnvironment.getApplication();
    private final PausedExecutorService mBackground = new PausedExecutorService();
    private final List<Dialog> mDialogsSeen = new ArrayList<>();
    private final Map<Integer, Notification> mNotificationsSeen = new HashMap<>();
    private Object mPermissionRequestSeen;
    private Object mPermissionRequestAnswered;
    private Object mIntentSenderSeen;
    private Intent mForResult;
    private int mForResultCode;
    private long mLater;

    /** Starts the app's launcher activity, as Android does, in world; out hears every event. */
    public Host(JSONObject world, Consumer<String> out) throws Exception {
        sEvents.clear();
        sOut = out;
        World.set(world);
        // Every device has shared storage, with the apps' OBB folders; Robolectric's has none.
        if (mApp.getObbDir() == null) {
            ShadowEnvironment.addExternalDir("sdcard");
        }
        for (File left : mApp.getObbDir().listFiles()) {
            left.delete(); // the shared storage outlives a test
        }
        mDialogsSeen.addAll(ShadowDialog.getShownDialogs());
        ShadowPausedAsyncTask.overrideExecutor(mBackground);
        if (world.has("store")) {
            shadowOf(mApp).setComponentNameAndServiceForBindService(
                    new ComponentName("com.android.vending", InAppBillingService.class.getName()), new InAppBillingService(mApp));
        } else {
            shadowOf(mApp).declareActionUnbindable("com.android.vending.billing.InAppBillingService.BIND");
        }
        JSONArray files = world.optJSONArray("device_files");
        for (int i = 0; files != null && i < files.length(); i++) {
            String path = files.getString(i);
            File dir = path.startsWith("obb/") ? mApp.getObbDir() : mApp.getFilesDir();
            File file = new File(dir, path.substring(path.indexOf('/') + 1));
            file.getParentFile().mkdirs();
            file.createNewFile();
        }
        Intent launch = mApp.getPackageManager().getLaunchIntentForPackage(mApp.getPackageName());
        @SuppressWarnings("unchecked")
        Class<? extends Activity> main = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        controller = Robolectric.buildActivity(main, launch).setup();
        activity = controller.get();
        settle();
    }

    public static List<String> events() {
        synchronized (sEvents) {
            return new ArrayList<>(sEvents);
        }
    }

    /** The last reply the C++ side received with this action, or null. */
    public static JSONObject reply(String action) throws JSONException {
        List<String> events = events();
        for (int i = events.size() - 1; i >= 0; i--) {
            if (events.get(i).startsWith("native: ")) {
                JSONObject reply = new JSONObject(events.get(i).substring(8));
                if (action.equals(reply.optString("action"))) {
                    return reply;
                }
            }
        }
        return null;
    }

    /** A request from the game, as the C++ side sends it. */
    public void request(String json) throws Exception {
        PlatformHelper.callJavaMethodBridge(json);
        settle();
    }

    /** Lets the app's threads and the services it started run until nothing is left to do. */
    public void settle() throws Exception {
        boolean busy = true;
        while (busy) {
            shadowOf(Looper.getMainLooper()).idle();
            busy = mBackground.runAll() > 0 | runStartedServices();
            Cocos2dxHelper.waitForGLThread();
            busy |= !shadowOf(Looper.getMainLooper()).isIdle();
        }
        report();
    }

    private boolean runStartedServices() throws Exception {
        boolean ran = false;
        Intent start;
        while ((start = shadowOf(mApp).getNextStartedService()) != null) {
            if (start.getComponent() == null) {
                continue; // another app's service, bound: the stand-in answers
            }
            Class<?> service = Class.forName(start.getComponent().getClassName());
            if (IntentService.class.isAssignableFrom(service)) {
                Robolectric.buildIntentService(service.asSubclass(IntentService.class), start).create().handleIntent().destroy();
            } else {
                Robolectric.buildService(service.asSubclass(Service.class), start).create().startCommand(0, 1).destroy();
            }
            ran = true;
        }
        return ran;
    }

    /** Reports what the app has shown since the last report. */
    private void report() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (!mDialogsSeen.contains(dialog) && dialog instanceof AlertDialog) {
                mDialogsSeen.add(dialog);
                StringBuilder line = new StringBuilder("dialog: ")
                        .append(shadowOf((AlertDialog) dialog).getTitle()).append(" - ")
                        .append(shadowOf((AlertDialog) dialog).getMessage());
                for (String which : BUTTONS) {
                    Button button = button((AlertDialog) dialog, which);
                    if (button != null) {
                        line.append(" [").append(which).append(": ").append(button.getText()).append(']');
                    }
                }
                event(line.toString());
            }
        }
        ShadowActivity shadow = shadowOf(activity);
        ShadowActivity.IntentForResult started;
        while ((started = shadow.getNextStartedActivityForResult()) != null) {
            shadowOf(mApp).getNextStartedActivity();
            if ("android.content.pm.action.REQUEST_PERMISSIONS".equals(started.intent.getAction())) {
                continue;
            }
            int requestCode = started.requestCode;
            if (shadow.getLastIntentSenderRequest() != mIntentSenderSeen) {
                mIntentSenderSeen = shadow.getLastIntentSenderRequest();
                requestCode = shadow.getLastIntentSenderRequest().requestCode;
            }
            if (requestCode >= 0) {
                mForResult = started.intent;
                mForResultCode = requestCode;
            }
            event("activity: " + describe(started.intent) + (requestCode >= 0 ? " for result " + requestCode : ""));
        }
        ShadowActivity.PermissionsRequest permissions = shadow.getLastRequestedPermission();
        if (permissions != null && permissions != mPermissionRequestSeen) {
            mPermissionRequestSeen = permissions;
            event("permission request " + permissions.requestCode + ": " + String.join(", ", permissions.requestedPermissions));
        }
        NotificationManager manager = (NotificationManager) mApp.getSystemService(Context.NOTIFICATION_SERVICE);
        Set<Integer> cleared = new HashSet<>(mNotificationsSeen.keySet());
        for (StatusBarNotification posted : manager.getActiveNotifications()) {
            cleared.remove(posted.getId());
            Notification notification = posted.getNotification();
            if (mNotificationsSeen.put(posted.getId(), notification) != notification) {
                CharSequence title = notification.extras.getCharSequence(Notification.EXTRA_TITLE_BIG);
                event("notification " + posted.getId() + ": "
                        + (title != null ? title : notification.extras.getCharSequence(Notification.EXTRA_TITLE))
                        + " - " + notification.extras.getCharSequence(Notification.EXTRA_TEXT));
            }
        }
        for (Integer id : cleared) {
            mNotificationsSeen.remove(id);
            event("notification " + id + " cleared");
        }
    }

    private static String describe(Intent intent) {
        StringBuilder line = new StringBuilder(String.valueOf(intent.getAction()));
        if (intent.getData() != null) {
            line.append(' ').append(intent.getData());
        }
        if (intent.getExtras() != null) {
            for (String key : intent.getExtras().keySet()) {
                line.append(' ').append(key).append('=').append(intent.getExtras().get(key));
            }
        }
        return line.toString();
    }

    /** The user taps that button ("positive", "negative" or "neutral") of the dialog showing. */
    public void tap(String which) throws Exception {
        Dialog showing = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                showing = dialog;
            }
        }
        if (!(showing instanceof AlertDialog)) {
            throw new IllegalStateException("no dialog is showing");
        }
        Button button = button((AlertDialog) showing, which);
        if (button == null) {
            throw new IllegalStateException("the dialog showing has no " + which + " button");
        }
        button.performClick();
        settle();
    }

    /** The dialog's button of that kind ("positive", "negative" or "neutral"), or null if it has none. */
    private static Button button(AlertDialog dialog, String which) {
        int kind = "positive".equals(which) ? AlertDialog.BUTTON_POSITIVE
                : "negative".equals(which) ? AlertDialog.BUTTON_NEGATIVE : AlertDialog.BUTTON_NEUTRAL;
        Button button = dialog.getButton(kind);
        return button != null && button.getText().length() > 0 ? button : null;
    }

    /** The user answers the permission request showing: "grant", "deny" or "deny-dont-ask". */
    public void answerPermissions(String answer) throws Exception {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        if (request == null || request == mPermissionRequestAnswered) {
            throw new IllegalStateException("no permission request is showing");
        }
        int[] results = new int[request.requestedPermissions.length];
        for (int i = 0; i < results.length; i++) {
            String permission = request.requestedPermissions[i];
            if ("grant".equals(answer)) {
                shadowOf(mApp).grantPermissions(permission);
            } else {
                shadowOf(mApp).denyPermissions(permission);
                shadowOf(mApp.getPackageManager()).setShouldShowRequestPermissionRationale(permission, "deny".equals(answer));
                results[i] = PackageManager.PERMISSION_DENIED;
            }
        }
        mPermissionRequestAnswered = request;
        // Android's permission screen answers the activity's request as a result, which ends the request.
        Intent data = new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, request.requestedPermissions)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results);
        shadowOf(activity).internalCallDispatchActivityResult("@android:requestPermissions:", request.requestCode,
                Activity.RESULT_OK, data);
        settle();
    }

    /**
     * The activity last started for a result returns resultCode; the screen's answer, the extras it
     * was started with, comes back as the result's data.
     */
    public void result(int resultCode) throws Exception {
        if (mForResult == null) {
            throw new IllegalStateException("no activity was started for a result");
        }
        Intent data = mForResult;
        mForResult = null;
        World.screenClosed(data.getAction(), resultCode);
        shadowOf(activity).callOnActivityResult(mForResultCode, resultCode, data);
        settle();
    }

    /** Seconds pass; the alarms then due go off. */
    public void later(int seconds) throws Exception {
        mLater += seconds * 1000L;
        ShadowSystemClock.advanceBy(Duration.ofSeconds(seconds));
        ShadowAlarmManager alarms = shadowOf((AlarmManager) mApp.getSystemService(Context.ALARM_SERVICE));
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            if (alarm.triggerAtTime <= System.currentTimeMillis() + mLater) {
                alarms.fireAlarm(alarm);
            }
        }
        settle();
    }

    /** The user leaves the game for the home screen: the activity stops, and the app is no longer in front. */
    public void leave() throws Exception {
        controller.pause().stop();
        inFront(false);
        settle();
    }

    /** The user comes back to the game: the activity restarts and resumes, in front again. */
    public void comeBack() throws Exception {
        inFront(true);
        controller.restart().resume();
        settle();
    }

    private void inFront(boolean front) {
        ActivityManager.RunningAppProcessInfo process =
                new ActivityManager.RunningAppProcessInfo(mApp.getPackageName(), android.os.Process.myPid(), null);
        process.importance = front ? ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                : ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) mApp.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(List.of(process));
    }

    /** The push service delivers a remote push whose "message" is text. */
    public void push(String text) throws Exception {
        startServiceFor(new Intent("com.google.firebase.MESSAGING_EVENT").putExtra("message", text));
    }

    /** The push service issues a new push token and tells the app. */
    public void token() throws Exception {
        FirebaseInstanceId.getInstance().issueNewToken();
        startServiceFor(new Intent("com.google.firebase.INSTANCE_ID_EVENT"));
    }

    /** Starts the service that the manifest names for the intent's action, as Android does. */
    private void startServiceFor(Intent intent) throws Exception {
        ResolveInfo service = mApp.getPackageManager().resolveService(new Intent(intent.getAction()).setPackage(mApp.getPackageName()), 0);
        mApp.startService(intent.setClassName(mApp, service.serviceInfo.name));
        settle();
    }

    /** Another user, nickName, posts text in that channel of the chat server. */
    public void chat(String channelUrl, String nickName, String text) throws Exception {
        SendBird.postAs(nickName, nickName, channelUrl, text);
        settle();
    }

    /** Android delivers a broadcast with that action to the receivers registered for it. */
    public void broadcast(String action) throws Exception {
        mApp.sendBroadcast(new Intent(action));
        settle();
    }
}
