/*
 * Drives the core platform actions through the JSON request bridge and checks the replies:
 * platform info, clipboard get and set, the store page, clearing logs, and the handling of unknown
 * or malformed requests. Each test starts from an empty setup string in setUp, sends a request,
 * then reads the matching On... reply by its action name. Some steps also inspect the Android
 * service or file that the action touches.
 */
package com.dormedor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;

import java.io.File;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;

public class CoreBridgeTest extends App {
    @Before
    public void setUp() throws Exception {
        // An empty JSON object as setup gives every test here the same bare environment, with no
        // accounts configured.
        start("{}");
    }

    @Test
    public void platformInfoDescribesTheDeviceAndKeepsItsUuid() throws Exception {
        request("{\"action\":\"RequestPlatformInfo\"}");
        JSONObject info = reply("OnPlatformInfo");
        assertEquals("google", info.getString("app_store_name"));
        assertEquals("1.0.49", info.getString("build_version"));
        assertEquals("en", info.getString("language_code"));
        assertEquals("US", info.getString("country_code"));
        // app_store_hash_id is empty here because no Play Games player is set up; PlayGamesTest
        // shows it filled with the player id.
        assertEquals("", info.getString("app_store_hash_id"));
        assertFalse(info.getString("uuid").isEmpty());

        // Changing the SIM country between two requests shows that the country code is read on
        // each request, while the uuid keeps its first value.
        shadowOf((TelephonyManager) host.activity.getSystemService(Context.TELEPHONY_SERVICE)).setSimCountryIso("kr");
        request("{\"action\":\"RequestPlatformInfo\"}");
        assertEquals("kr", reply("OnPlatformInfo").getString("country_code"));
        // reply is called twice after a single request, so the test relies on reply returning the
        // latest matching message without consuming it.
        assertEquals(info.getString("uuid"), reply("OnPlatformInfo").getString("uuid"));
    }

    @Test
    public void clipboardIsSetAndRead() throws Exception {
        ClipboardManager clipboard = (ClipboardManager) host.activity.getSystemService(Context.CLIPBOARD_SERVICE);
        request("{\"action\":\"RequestClipboardGetString\"}");
        // Before anything is set, the clipboard reads back as an empty string rather than failing.
        assertEquals("", reply("OnClipboardGetString").getString("clip_string"));

        request("{\"action\":\"RequestClipboardSetString\",\"id\":\"friend-code-42\"}");
        reply("OnClipboardSetString");
        // The set is checked directly on the system clipboard, not only through the bridge's own
        // read.
        assertEquals("friend-code-42", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        request("{\"action\":\"RequestClipboardGetString\"}");
        assertEquals("friend-code-42", reply("OnClipboardGetString").getString("clip_string"));

        // A set request without an id gets no reply and leaves the earlier clip in place.
        assertNoReply("{\"action\":\"RequestClipboardSetString\"}");
        assertEquals("friend-code-42", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void appStoreShowsTheGamesPage() throws Exception {
        request("{\"action\":\"RequestShowAppStore\"}");
        // The store link is a market details URI for the package com.dormedor.fr, recorded as
        // intent action followed by data.
        assertEquals("[activity: android.intent.action.VIEW market://details?id=com.dormedor.fr]",
                events("activity: ").toString());
    }

    @Test
    public void clearLogFileDeletesTheLogsAndTheGamePreferences() throws Exception {
        // A log file under files/Log and a key in the Cocos2dxPrefsFile preferences are planted so
        // the clear can be seen to remove both the whole Log directory and the game's saved
        // values.
        File log = new File(host.activity.getFilesDir(), "Log/game.log");
        log.getParentFile().mkdirs();
        assertTrue(log.createNewFile());
        SharedPreferences prefs = host.activity.getSharedPreferences("Cocos2dxPrefsFile", Context.MODE_PRIVATE);
        prefs.edit().putInt("stage", 7).commit();

        request("{\"action\":\"RequestClearLogFile\"}");
        reply("OnClearLogFile");
        assertFalse(log.getParentFile().exists());
        assertFalse(prefs.contains("stage"));

        // A second clear after new data shows the action repeats: two OnClearLogFile replies in
        // total, and the newly written key is gone again.
        prefs.edit().putInt("stage", 8).commit();
        request("{\"action\":\"RequestClearLogFile\"}");
        assertEquals(2, events("native: {\"action\":\"OnClearLogFile\"").size());
        assertFalse(prefs.contains("stage"));
    }

    @Test
    public void unknownActionsAndBadTextGetNoReply() throws Exception {
        // Neither an unknown action nor non-JSON text produces a reply, and the valid request that
        // follows still answers, so bad input does not stall the bridge.
        assertNoReply("{\"action\":\"RequestNothingLikeThis\"}");
        assertNoReply("not json at all");
        request("{\"action\":\"RequestClipboardGetString\"}");
        reply("OnClipboardGetString");
    }
}
