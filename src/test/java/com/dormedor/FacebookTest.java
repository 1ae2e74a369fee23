/*
 * Exercises the Facebook actions against a fake account described in the setup JSON: login through
 * an activity result, general info, logout, invitable-friend paging, game-request invites, and the
 * app-event and profile-tracker lifecycle hooks. Login takes two steps, a request followed by
 * host.result with the login screen's outcome, and later requests depend on that logged-in state.
 * Failures arrive as OnFacebookError replies whose codes in the 10000 range identify which case
 * failed.
 */
package com.dormedor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

public class FacebookTest extends App {
    /**
     * Builds a setup string with user fb-3 and the given number of invitable friends, numbered
     * from 1 with ids inv-N and names Friend N; for 0 friends the array is empty.
     */
    private static String world(int friends) {
        StringBuilder list = new StringBuilder();
        for (int i = 1; i <= friends; i++) {
            // The comma goes before every entry except the first, so for 2 friends the list reads
            // {inv-1 entry},{inv-2 entry} and stays valid JSON.
            list.append(i > 1 ? "," : "").append("{\"id\":\"inv-").append(i).append("\",\"name\":\"Friend ").append(i).append("\"}");
        }
        return "{\"facebook\":{\"user_id\":\"fb-3\",\"invitable_friends\":[" + list + "]}}";
    }

    private static final String LOGIN = "{\"action\":\"RequestFacebookLogin\"}";
    private static final String INFO = "{\"action\":\"RequestFacebookGeneralInfo\"}";

    /**
     * Sends the login request and answers the opened login screen with RESULT_OK; callers read the
     * outcome reply themselves.
     */
    private void login() throws Exception {
        request(LOGIN);
        host.result(Activity.RESULT_OK);
    }

    @Test
    public void loginThroughTheLoginScreenReportsTheUser() throws Exception {
        start(world(0));
        login();
        assertEquals("fb-3", reply("OnFacebookLogin").getString("account_id"));
        request(INFO);
        assertEquals("fb-3", reply("OnFacebookGeneralInfo").getString("account_id"));
        request("{\"action\":\"RequestPlatformInfo\"}");
        assertEquals("fb-3", reply("OnPlatformInfo").getString("face_book_hash_id"));

        // After logout, the account id in general info becomes an empty string rather than
        // disappearing.
        request("{\"action\":\"RequestFacebookLogout\"}");
        reply("OnFacebookLogout");
        request(INFO);
        assertEquals("", reply("OnFacebookGeneralInfo").getString("account_id"));
    }

    @Test
    public void aLoginBackedOutOrWithoutAnAccountFails() throws Exception {
        start(world(0));
        request(LOGIN);
        // Backing out of the login screen yields error 10001, while completing it with no facebook
        // entry in the setup yields 10000.
        host.result(Activity.RESULT_CANCELED);
        assertEquals(10001, reply("OnFacebookError").getInt("error"));

        // start is called again within the same test to switch to a setup with no Facebook
        // account.
        start("{}");
        login();
        assertEquals(10000, reply("OnFacebookError").getInt("error"));
    }

    @Test
    public void invitableFriendsComeTenAPageAndPageBothWays() throws Exception {
        start(world(13));
        // Asking for friends before login fails with 10004.
        request("{\"action\":\"RequestFacebookInvitableFriends\"}");
        assertEquals(10004, reply("OnFacebookError").getInt("error"));

        login();
        request("{\"action\":\"RequestFacebookInvitableFriends\"}");
        JSONObject first = new JSONObject(reply("OnFacebookInvitableFriends").getString("invitable_friend_list"));
        // With 13 friends, the first page holds 10 and has only a next cursor; the second page
        // holds the remaining 3 and has only a previous cursor.
        assertEquals(10, first.getJSONArray("data").length());
        assertFalse(first.getJSONObject("paging").has("previous"));
        String next = first.getJSONObject("paging").getString("next");

        // Change-page requests carry all four cursor fields, with empty strings marking the unused
        // ones.
        request("{\"action\":\"RequestFacebookChangePage\",\"previous\":\"\",\"before\":\"\",\"next\":\"" + next + "\",\"after\":\"\"}");
        JSONObject second = new JSONObject(reply("OnFacebookChangePage").getString("changeList"));
        assertEquals(List.of("inv-11", "inv-12", "inv-13"), ids(second));
        assertFalse(second.getJSONObject("paging").has("next"));
        String previous = second.getJSONObject("paging").getString("previous");

        // Going back with before set to the first id of the second page returns exactly the first
        // page.
        request("{\"action\":\"RequestFacebookChangePage\",\"previous\":\"" + previous + "\",\"before\":\"inv-11\",\"next\":\"\",\"after\":\"\"}");
        assertEquals(ids(first), ids(new JSONObject(reply("OnFacebookChangePage").getString("changeList"))));

        // An after cursor that names no known friend fails with 10004, and a request missing the
        // other cursor fields gets no reply at all.
        request("{\"action\":\"RequestFacebookChangePage\",\"previous\":\"\",\"before\":\"\",\"next\":\"" + next + "\",\"after\":\"inv-99\"}");
        assertEquals(10004, reply("OnFacebookError").getInt("error"));
        assertNoReply("{\"action\":\"RequestFacebookChangePage\",\"next\":\"" + next + "\"}");
    }

    /**
     * Collects the id of each entry in a page's data array, in order, so two pages can be
     * compared.
     */
    private static List<String> ids(JSONObject page) throws Exception {
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < page.getJSONArray("data").length(); i++) {
            ids.add(page.getJSONArray("data").getJSONObject(i).getString("id"));
        }
        return ids;
    }

    @Test
    public void invitesGoThroughTheGameRequestDialog() throws Exception {
        start(world(3));
        String invite = "{\"action\":\"RequestFacebookInvite\",\"title\":\"t\",\"message\":\"m\",\"friend_name\":\"Friend 2\",\"invite_token\":\"%s\"}";
        // Inviting inv-2 opens a GAME_REQUEST activity addressed to that token; after RESULT_OK
        // the reply echoes the friend_name sent in the request.
        request(String.format(invite, "inv-2"));
        assertTrue(events("activity: ").get(0).startsWith("activity: com.facebook.GAME_REQUEST to=[inv-2]"));
        host.result(Activity.RESULT_OK);
        assertEquals("Friend 2", reply("OnFacebookInvite").getString("friend_name"));

        request(String.format(invite, "inv-2"));
        // A cancelled dialog gives 10002; a token not among the invitable friends gives 10003
        // without any host.result call.
        host.result(Activity.RESULT_CANCELED);
        assertEquals(10002, reply("OnFacebookError").getInt("error"));

        request(String.format(invite, "inv-99"));
        assertEquals(10003, reply("OnFacebookError").getInt("error"));
    }

    @Test
    public void appEventsAndTheProfileTrackerFollowTheActivity() throws Exception {
        start(world(0));
        // Clearing the log first keeps only this lifecycle's messages. Pause, resume, pause, stop
        // and destroy are expected to log deactivate, activate, deactivate and then two
        // tracking-stopped messages.
        ShadowLog.clear();
        host.controller.pause().resume().pause().stop().destroy();
        List<String> logged = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.tag.equals("AppEventsLogger") || item.tag.equals("ProfileTracker")) {
                logged.add(item.msg);
            }
        }
        assertEquals(List.of("deactivateApp", "activateApp", "deactivateApp", "tracking stopped", "tracking stopped"), logged);
    }
}
