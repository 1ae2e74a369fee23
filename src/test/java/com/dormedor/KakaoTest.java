/*
 * Checks the Kakao actions against a fake account set in the setup JSON: login, sign-up, session
 * updates, logout, recommended-friend paging, messages and Kakao's dialogs. Many outcomes arrive
 * as OnKakaoUpdateSession replies, and sessionStates collects their numeric states in order, so a
 * test asserts the whole sequence of states rather than a single reply. ACCOUNT takes the
 * signed_up flag through String.format, and FRIENDS takes the page offset with a fixed limit of 2.
 */
package com.dormedor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.dormedor.kakao.KakaoHandler;
import com.dormedor.platform.PlatformHelper;

import host.Host;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;

public class KakaoTest extends App {
    private static final String ACCOUNT = "{\"kakao\":{\"user_id\":5001,\"nickname\":\"Dami\",\"signed_up\":%s,\"friends\":["
            + "{\"uuid\":\"k-1\",\"nickname\":\"Mina\",\"app_registered\":true},"
            + "{\"uuid\":\"k-2\",\"nickname\":\"Joon\",\"app_registered\":false},"
            + "{\"uuid\":\"k-3\",\"nickname\":\"Sora\",\"app_registered\":true}]}}";
    private static final String LOGIN = "{\"action\":\"RequestKakaoLogin\"}";
    private static final String FRIENDS = "{\"action\":\"RequestKakaoRecommendedInvitableFriends\",\"offset\":%d,\"limit\":2}";

    /**
     * Walks every native event in order, cuts the 8-character "native: " prefix to get the reply
     * JSON, and keeps the state of each OnKakaoUpdateSession reply while skipping other actions.
     */
    private List<Integer> sessionStates() throws Exception {
        List<Integer> states = new ArrayList<>();
        for (String event : events("native: {")) {
            JSONObject reply = new JSONObject(event.substring(8));
            if ("OnKakaoUpdateSession".equals(reply.getString("action"))) {
                states.add(reply.getInt("state"));
            }
        }
        return states;
    }

    @Test
    public void loginOpensTheSessionAndSignsTheAccountUp() throws Exception {
        start(String.format(ACCOUNT, false));
        request(LOGIN);
        // OnKakaoLogin is the first native reply and carries no fields. For an account not yet
        // signed up, the states that follow are 10000 and then 20002, and the last session update
        // carries the profile.
        assertEquals("native: {\"action\":\"OnKakaoLogin\"}", events("native: ").get(0));
        assertEquals(List.of(10000, 20002), sessionStates());
        JSONObject profile = reply("OnKakaoUpdateSession");
        assertEquals("true", profile.getString("exist_data"));
        assertEquals(5001, profile.getLong("id"));
        assertEquals("Dami", profile.getString("nickname"));
        // The login button view is attached to the activity's decor view.
        assertEquals(host.activity.getWindow().getDecorView(), KakaoHandler.getInstance().mLoginButton.getParent());
    }

    @Test
    public void withNoAccountTheSessionStaysClosed() throws Exception {
        // With no kakao entry, login yields state 10001, and a later sign-up adds 30000 instead of
        // sending a profile.
        start("{}");
        request(LOGIN);
        assertEquals("native: {\"action\":\"OnKakaoLogin\"}", events("native: ").get(0));
        assertEquals(List.of(10001), sessionStates());
        request("{\"action\":\"RequestKakaoSignUp\"}");
        assertEquals(List.of(10001, 30000), sessionStates());
    }

    @Test
    public void signUpAndUpdateSessionSendTheProfile() throws Exception {
        start(String.format(ACCOUNT, false));
        request(LOGIN);
        request("{\"action\":\"RequestKakaoSignUp\"}");
        request("{\"action\":\"RequestKakaoUpdateSession\"}");
        // Sign-up and an explicit session update each add another 20002 after the login's 10000
        // and 20002.
        assertEquals(List.of(10000, 20002, 20002, 20002), sessionStates());
    }

    @Test
    public void friendPagesAddUpForInvites() throws Exception {
        start(String.format(ACCOUNT, true));
        // Sending a message before login reports result 0.
        request("{\"action\":\"RequestKakaoSendMessage\",\"user_id\":\"k-1\"}");
        assertEquals(0, reply("OnKakaoSendMessage").getInt("result"));
        request(LOGIN);
        // A friends request without a limit gets no reply.
        assertNoReply("{\"action\":\"RequestKakaoRecommendedInvitableFriends\",\"offset\":0}");

        // With limit 2, offset 0 returns k-1 and k-2 with total_count 3, and offset 2 returns only
        // k-3. Pages therefore follow the friend order, including k-2, which is not registered in
        // the app.
        request(String.format(FRIENDS, 0));
        JSONObject page = reply("OnKakaoRecommendedInvitableFriends");
        assertEquals("true", page.getString("exist_data"));
        assertEquals(3, page.getInt("total_count"));
        assertEquals("[\"k-1\",\"k-2\"]", uuids(page));
        request(String.format(FRIENDS, 2));
        assertEquals("[\"k-3\"]", uuids(reply("OnKakaoRecommendedInvitableFriends")));

        // Each of the three friend uuids gives result 1, while k-9, which is not in the friend
        // list, gives 0.
        for (String uuid : new String[] {"k-1", "k-2", "k-3"}) {
            request("{\"action\":\"RequestKakaoSendMessage\",\"user_id\":\"" + uuid + "\"}");
            assertEquals(1, reply("OnKakaoSendMessage").getInt("result"));
        }
        request("{\"action\":\"RequestKakaoSendMessage\",\"user_id\":\"k-9\"}");
        assertEquals(0, reply("OnKakaoSendMessage").getInt("result"));
    }

    /**
     * Builds a compact list of quoted uuids such as ["k-1","k-2"] by removing the spaces that
     * List.toString puts after commas.
     */
    private static String uuids(JSONObject page) throws Exception {
        List<String> uuids = new ArrayList<>();
        for (int i = 0; i < page.getJSONArray("elements").length(); i++) {
            uuids.add("\"" + page.getJSONArray("elements").getJSONObject(i).getString("uuid") + "\"");
        }
        return uuids.toString().replace(" ", "");
    }

    @Test
    public void kakaosDialogsAnswerThroughTheirCallbacks() throws Exception {
        start(String.format(ACCOUNT, true));
        request(LOGIN);
        request("{\"action\":\"RequestKakaoShowMessageBlockDialog\"}");
        // host.tap answers the open dialog: the positive button reports result 1 and the negative
        // one reports 0.
        host.tap("positive");
        assertEquals(1, reply("OnKakaoShowMessageBlockDialog").getInt("result"));
        request("{\"action\":\"RequestKakaoShowMessageBlockDialog\"}");
        host.tap("negative");
        assertEquals(0, reply("OnKakaoShowMessageBlockDialog").getInt("result"));

        request("{\"action\":\"RequestKakaoShowAgreementView\"}");
        host.tap("negative");
        reply("OnKakaoShowAgreementView");
    }

    @Test
    public void aClosedSessionAnswersEveryRequest() throws Exception {
        start(String.format(ACCOUNT, true));
        request(LOGIN);
        request(String.format(FRIENDS, 0));
        // After logout, each of the four following requests answers with a session update instead
        // of its normal reply, giving 20001, 40002, 50001 and 60001 in turn.
        request("{\"action\":\"RequestKakaoLogout\"}");
        reply("OnKakaoLogout");
        request("{\"action\":\"RequestKakaoUpdateSession\"}");
        request(String.format(FRIENDS, 0));
        request("{\"action\":\"RequestKakaoSendMessage\",\"user_id\":\"k-1\"}");
        request("{\"action\":\"RequestKakaoShowMessageBlockDialog\"}");
        assertEquals(List.of(10000, 20002, 20001, 40002, 50001, 60001), sessionStates());
    }

    @Test
    public void theBlockDialogNeedsAnAccountSignedUp() throws Exception {
        start(String.format(ACCOUNT, false));
        // Unlike request, these direct bridge calls are followed by a single host.settle, so the
        // block-dialog request is handled before the 20002 state arrives. It gets state 60003,
        // shows no dialog and sends no reply of its own.
        PlatformHelper.callJavaMethodBridge(LOGIN);
        PlatformHelper.callJavaMethodBridge("{\"action\":\"RequestKakaoShowMessageBlockDialog\"}");
        host.settle();
        assertEquals(List.of(10000, 60003, 20002), sessionStates());
        assertEquals(0, events("dialog: ").size());
        assertNull(Host.reply("OnKakaoShowMessageBlockDialog"));
    }
}
