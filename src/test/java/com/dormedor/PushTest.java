/*
 * Tests push handling: connecting and disconnecting the token, local pushes scheduled by alarm,
 * the enable settings for local, remote and raid pushes, remote-message display with a badge
 * update, token refresh logging, and clearing notifications when the game resumes. host.later
 * advances time in seconds and host.push delivers a remote message. host.leave and host.comeBack
 * move the game out of and back to the front. PUSH is a format template taking the push id, the
 * body and the delay in seconds, with clear fixed at 0.
 */
package com.dormedor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPowerManager;

public class PushTest extends App {
    private static final String PUSH = "{\"action\":\"RequestLocalPush\",\"push_id\":\"%s\",\"title\":\"t\",\"body\":\"%s\","
            + "\"delay_time_sec\":\"%d\",\"clear\":\"0\"}";
    private Application app;

    @Before
    public void setUp() throws Exception {
        start("{}");
        app = host.activity.getApplication();
    }

    /**
     * Sends a push enable setting as a key and an integer value; 0 turns that kind of push off.
     */
    private void setEnable(String key, int value) throws Exception {
        request("{\"action\":\"RequestPushSetEnable\",\"key\":\"" + key + "\",\"value\":" + value + "}");
    }

    @Test
    public void disconnectingDeletesTheToken() throws Exception {
        request("{\"action\":\"RequestPushConnect\"}");
        String token = reply("OnPushConnect").getString("push_token");
        // Reconnecting after a disconnect returns a different, non-empty token.
        request("{\"action\":\"RequestPushDisconnect\"}");
        reply("OnPushDisconnect");
        request("{\"action\":\"RequestPushConnect\"}");
        assertNotEquals(token, reply("OnPushConnect").getString("push_token"));
        assertTrue(reply("OnPushConnect").getString("push_token").length() > 0);
    }

    @Test
    public void localPushesShowWhenTheirAlarmGoesOff() throws Exception {
        // With a 10 second delay, nothing shows after 5 seconds and exactly one notification shows
        // after 11.
        request(String.format(PUSH, "3", "Energy is full", 10));
        assertEquals("3", reply("OnLocalPush").getString("push_id"));
        host.later(5);
        assertEquals(0, events("notification ").size());
        host.later(6);
        List<String> shown = events("notification 3: ");
        assertEquals(1, shown.size());
        assertTrue(shown.get(0).endsWith("] - Energy is full"));

        // Scheduling id 3 again shows a second notification whose text carries a (2) counter after
        // the bracket.
        request(String.format(PUSH, "3", "Energy is full again", 5));
        host.later(6);
        assertTrue(events("notification 3: ").get(1).endsWith("](2) - Energy is full again"));

        request(String.format(PUSH, "4", "Raid opens", 30));
        // Cancelling id 4 before its 30 seconds pass means nothing shows even after 60.
        request("{\"action\":\"RequestLocalPushCancel\",\"push_id\":\"4\"}");
        assertEquals("4", reply("OnLocalPushCancel").getString("push_id"));
        host.later(60);
        assertEquals(0, events("notification 4: ").size());
    }

    @Test
    public void localPushesFollowTheirSettingAndNeedEveryKey() throws Exception {
        // With local pushes disabled, no wake lock is left held after the delay. With them
        // enabled, exactly one notification shows, carrying the later body.
        setEnable("push_enable_local", 0);
        request(String.format(PUSH, "5", "off", 1));
        host.later(2);
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
        setEnable("push_enable_local", 1);
        request(String.format(PUSH, "5", "on", 1));
        host.later(2);
        assertEquals(1, events("notification ").size());
        assertTrue(events("notification 5: ").get(0).endsWith(" - on"));

        // A push without push_id still replies, with an empty id, and one without clear replies
        // with its id; neither leaves an alarm scheduled.
        request("{\"action\":\"RequestLocalPush\",\"title\":\"t\",\"body\":\"b\",\"delay_time_sec\":\"1\",\"clear\":\"0\"}");
        assertEquals("", reply("OnLocalPush").getString("push_id"));
        request("{\"action\":\"RequestLocalPush\",\"push_id\":\"6\",\"title\":\"t\",\"body\":\"b\",\"delay_time_sec\":\"1\"}");
        assertEquals("6", reply("OnLocalPush").getString("push_id"));
        assertEquals(0, shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms().size());
    }

    @Test
    public void remotePushesShowOnlyWhileTheGameIsNotInFront() throws Exception {
        // While the game is in front, a remote push shows nothing.
        host.push("Event tonight");
        assertEquals(0, events("notification ").size());

        host.leave();
        host.push("Event tonight");
        assertEquals(1, events("notification 0: ").size());
        // The last broadcast sets the launcher badge count to 1 for the main activity class.
        Intent badge = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
        assertEquals("android.intent.action.BADGE_COUNT_UPDATE", badge.getAction());
        assertEquals(1, badge.getIntExtra("badge_count", 0));
        assertEquals("org.cocos2dx.cpp.MainActivity", badge.getStringExtra("badge_count_class_name"));

        // With remote pushes off, Daily gift is dropped while The raid boss is back still shows.
        // After the raid setting is also turned off, the last message is dropped, leaving two
        // notifications.
        setEnable("push_enable_remote", 0);
        host.push("Daily gift");
        host.push("The raid boss is back");
        setEnable("push_enable_raid", 0);
        host.push("레이드 시작");
        List<String> shown = events("notification 0: ");
        assertEquals(2, shown.size());
        assertTrue(shown.get(1).endsWith(" - The raid boss is back"));
    }

    @Test
    public void aRefreshedTokenIsLoggedAndThenSent() throws Exception {
        request("{\"action\":\"RequestPushConnect\"}");
        String token = reply("OnPushConnect").getString("push_token");
        // host.token refreshes the token; the next connect returns the new one, which was logged
        // first under FcmInstanceIDService.
        host.token();
        request("{\"action\":\"RequestPushConnect\"}");
        assertNotEquals(token, reply("OnPushConnect").getString("push_token"));
        assertEquals("Refreshed token: " + reply("OnPushConnect").getString("push_token"),
                ShadowLog.getLogsForTag("FcmInstanceIDService").get(0).msg);
    }

    @Test
    public void resumingTheGameClearsNotificationsAndTheirCounts() throws Exception {
        request(String.format(PUSH, "7", "first", 1));
        host.later(2);
        host.leave();
        // Leaving and returning clears all active notifications, and the next push for id 7 shows
        // without a (2) counter, so the counts reset too.
        host.comeBack();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(0, manager.getActiveNotifications().length);
        request(String.format(PUSH, "7", "second", 1));
        host.later(2);
        assertTrue(events("notification 7: ").get(1).endsWith("] - second"));
    }
}
