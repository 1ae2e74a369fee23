/*
 * Tests Google Play Games sign-in, general info, logout, achievements and the advertising id
 * against a fake player given in the setup JSON. With SIGNED_IN, login succeeds without any
 * screen. With SIGNED_OUT, login launches the sign-in activity for request code 4 and waits for
 * host.result. Achievement actions change the player's state only after login, and World.state
 * exposes the unlocked set under games.achievements.
 */
package com.dormedor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.google.android.gms.games.GamesActivityResultCodes;

import host.World;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

public class PlayGamesTest extends App {
    private static final String SIGNED_IN = "{\"play_games\":{\"player_id\":\"g-7\",\"signed_in\":true},\"advertising_id\":\"ad-9\"}";
    private static final String SIGNED_OUT = "{\"play_games\":{\"player_id\":\"g-7\",\"signed_in\":false}}";
    private static final String LOGIN = "{\"action\":\"RequestGooglePlayGameServiceLogin\"}";

    @Test
    public void loginReportsTheSignedInPlayer() throws Exception {
        start(SIGNED_IN);
        request(LOGIN);
        assertEquals("g-7", reply("OnGooglePlayGameServiceLogin").getString("account_id"));
        request("{\"action\":\"RequestGooglePlayGameServiceGeneralInfo\"}");
        assertEquals("g-7", reply("OnGooglePlayGameServiceGeneralInfo").getString("account_id"));
        request("{\"action\":\"RequestPlatformInfo\"}");
        // After login, platform info reports the player id as app_store_hash_id.
        assertEquals("g-7", reply("OnPlatformInfo").getString("app_store_hash_id"));
    }

    @Test
    public void signInScreenSignsThePlayerInOrReportsTheBackOut() throws Exception {
        start(SIGNED_OUT);
        request(LOGIN);
        assertEquals(Arrays.asList("activity: com.google.android.gms.SIGN_IN for result 4"), events("activity: "));
        host.result(Activity.RESULT_CANCELED);
        // Backing out of sign-in gives error 0, while completing it returns the player.
        assertEquals(0, reply("OnGooglePlayGameServiceError").getInt("error"));

        request(LOGIN);
        host.result(Activity.RESULT_OK);
        assertEquals("g-7", reply("OnGooglePlayGameServiceLogin").getString("account_id"));
    }

    @Test
    public void clearingTheDefaultAccountAsksForSignInAgain() throws Exception {
        start(SIGNED_IN);
        // The first clear-default-account login signs in directly, but the second one opens the
        // sign-in screen instead.
        request("{\"action\":\"RequestGooglePlayGameServiceLoginWithClearDefaultAccount\"}");
        assertEquals("g-7", reply("OnGooglePlayGameServiceLogin").getString("account_id"));
        request("{\"action\":\"RequestGooglePlayGameServiceLoginWithClearDefaultAccount\"}");
        assertEquals(Arrays.asList("activity: com.google.android.gms.SIGN_IN for result 4"), events("activity: "));
    }

    @Test
    public void logoutLeavesTheClientConnected() throws Exception {
        start(SIGNED_IN);
        request(LOGIN);
        // Logout replies, yet general info still reports g-7 afterwards.
        request("{\"action\":\"RequestGooglePlayGameServiceLogout\"}");
        reply("OnGooglePlayGameServiceLogout");
        request("{\"action\":\"RequestGooglePlayGameServiceGeneralInfo\"}");
        assertEquals("g-7", reply("OnGooglePlayGameServiceGeneralInfo").getString("account_id"));
    }

    @Test
    public void achievementsShowWhenConnectedAndUnlockForThePlayer() throws Exception {
        start(SIGNED_IN);
        // Before login, both achievement actions still reply, but no activity opens and nothing is
        // unlocked.
        request("{\"action\":\"RequestGooglePlayGameServiceShowAchievementList\"}");
        reply("OnGooglePlayGameServiceShowAchievementList");
        request("{\"action\":\"RequestGooglePlayGameServiceUnLockAchievement\",\"id\":\"first-win\"}");
        reply("OnGooglePlayGameServiceOnUnLockAchievement");
        assertEquals(0, events("activity: ").size());
        // The set fetched here is checked again after login, so it reflects unlocks made after it
        // was obtained.
        Set<String> unlocked = World.state("games.achievements", HashSet::new);
        assertTrue(unlocked.isEmpty());

        request(LOGIN);
        request("{\"action\":\"RequestGooglePlayGameServiceShowAchievementList\"}");
        // The achievements screen opens for request code 300001.
        assertEquals(Arrays.asList("activity: com.google.android.gms.games.SHOW_ACHIEVEMENTS for result 300001"), events("activity: "));
        request("{\"action\":\"RequestGooglePlayGameServiceUnLockAchievement\",\"id\":\"first-win\"}");
        assertTrue(unlocked.contains("first-win"));
    }

    @Test
    public void reconnectRequiredFromTheAchievementsScreenDropsTheLogin() throws Exception {
        start(SIGNED_IN);
        request(LOGIN);
        request("{\"action\":\"RequestGooglePlayGameServiceShowAchievementList\"}");
        // RESULT_RECONNECT_REQUIRED from the achievements screen sends a login reply with an empty
        // account id, and general info is empty afterwards too.
        host.result(GamesActivityResultCodes.RESULT_RECONNECT_REQUIRED);
        assertEquals("", reply("OnGooglePlayGameServiceLogin").getString("account_id"));
        request("{\"action\":\"RequestGooglePlayGameServiceGeneralInfo\"}");
        assertEquals("", reply("OnGooglePlayGameServiceGeneralInfo").getString("account_id"));
    }

    @Test
    public void advertisingIdComesFromPlayServices() throws Exception {
        start(SIGNED_IN);
        request("{\"action\":\"RequestGooglePlayGetAdvertisingId\"}");
        assertEquals("ad-9", reply("OnGooglePlayGetAdvertisingId").getString("ad_id"));

        // Without advertising_id in the setup, the reply carries an empty ad_id and is the only
        // native event.
        start(SIGNED_OUT);
        request("{\"action\":\"RequestGooglePlayGetAdvertisingId\"}");
        assertEquals(Arrays.asList("native: {\"action\":\"OnGooglePlayGetAdvertisingId\",\"ad_id\":\"\"}"),
                events("native: "));
    }
}
