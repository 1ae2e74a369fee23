package com.dormedor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.dormedor.adcolony.AdColonyHandler;
import com.dormedor.appsflyer.AppsFlyerHandler;
import com.dormedor.facebook.FacebookHandler;
import com.dormedor.gcm.NotificationMessageHandler;
import com.dormedor.gps.GooglePlayGameServiceHandler;
import com.dormedor.iab.IabHandler;
import com.dormedor.kakao.KakaoHandler;
import com.dormedor.obb.APKExpansionHandler;
import com.dormedor.permission.PermissionHandler;
import com.dormedor.platform.PlatformHelper;
import com.dormedor.sendbird.SendBirdHandler;
import com.dormedor.unityads.UnityAdsHandler;
import com.dormedor.util.CommonUtil;

import host.Host;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/**
 * Starts the app as a new process would, in a world, through the host's part that the example
 * uses too, and reads what the C++ side received.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class App {
    protected Host host;

    protected Host start(String world) throws Exception {
        for (Class<?> singleton : new Class<?>[] {PlatformHelper.class, CommonUtil.class, PermissionHandler.class,
                GooglePlayGameServiceHandler.class, FacebookHandler.class, KakaoHandler.class, IabHandler.class,
                UnityAdsHandler.class, AdColonyHandler.class, AppsFlyerHandler.class, NotificationMessageHandler.class,
                SendBirdHandler.class, APKExpansionHandler.class}) {
            ReflectionHelpers.setStaticField(singleton, "mInstance", null);
        }
        host = new Host(new JSONObject(world), line -> { });
        return host;
    }

    protected void request(String json) throws Exception {
        host.request(json);
    }

    /** The last reply with this action, which must have come. */
    protected JSONObject reply(String action) throws Exception {
        JSONObject reply = Host.reply(action);
        assertNotNull(action + " was not sent", reply);
        return reply;
    }

    /** The events that start with prefix, in order. */
    protected static List<String> events(String prefix) {
        List<String> found = new ArrayList<>();
        for (String event : Host.events()) {
            if (event.startsWith(prefix)) {
                found.add(event);
            }
        }
        return found;
    }

    /** Asserts that request sends nothing at all to the C++ side. */
    protected void assertNoReply(String json) throws Exception {
        int before = events("native: ").size();
        request(json);
        assertEquals(before, events("native: ").size());
    }
}
