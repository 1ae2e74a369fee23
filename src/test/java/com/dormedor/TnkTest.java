/*
 * Tests the Tnk ad plug-in's static calls: each test calls App's start with a world given as JSON,
 * drives the plug-in, and checks the "tnk: WHAT HANDLE ARG" replies the C++ side received, or the
 * session events. The replies come from the app's own threads, so host.settle() must run after
 * each call and before any assertion, or the expected events would not be there yet.
 */
package com.dormedor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.tnkfactory.ad.TnkSession;
import com.tnkfactory.ad.cocos2dx.TnkAdCocos2dxPlugin;

import java.util.List;

import org.junit.Test;

public class TnkTest extends App {
    /**
     * The world these tests fill ads from, with a balance of 500 points and publish state 1; the
     * expected replies below carry these values.
     */
    private static final String FILL = "{\"tnk\":{\"fill\":true,\"points\":500,\"publish_state\":1}}";

    @Test
    public void sessionEventsAreRecorded() throws Exception {
        start("{}");
        TnkAdCocos2dxPlugin.setUserName("dami");
        TnkAdCocos2dxPlugin.applicationStarted();
        TnkAdCocos2dxPlugin.actionCompleted();
        TnkAdCocos2dxPlugin.actionCompleted("stage-1");
        TnkAdCocos2dxPlugin.buyCompleted("sword");
        host.settle();
        assertEquals(List.of("user dami", "application started", "action completed", "action completed: stage-1",
                "buy completed: sword"), TnkSession.events());
    }

    @Test
    public void adListsShowAndCloseUnderTheirHandle() throws Exception {
        start("{}");
        TnkAdCocos2dxPlugin.popupAdList("Offers", 7);
        host.settle();
        host.tap("positive");
        TnkAdCocos2dxPlugin.popupMoreApps("More", 8);
        host.settle();
        host.tap("positive");
        TnkAdCocos2dxPlugin.showAdList();
        TnkAdCocos2dxPlugin.popupMoreApps();
        host.settle();
        // All four calls open a dialog, but only the two given a handle (7 and 8) send replies.
        assertEquals(4, events("dialog: ").size());
        assertEquals(List.of("tnk: 4 7 ", "tnk: 1 7 0", "tnk: 4 8 ", "tnk: 1 8 0"), events("tnk: "));
    }

    @Test
    public void interstitialsLoadShowAndClose() throws Exception {
        start(FILL);
        TnkAdCocos2dxPlugin.prepareInterstitialAd("front", 9);
        host.settle();
        TnkAdCocos2dxPlugin.showInterstitialAd("front");
        host.settle();
        assertTrue(TnkAdCocos2dxPlugin.isInterstitialAdVisible());
        host.tap("positive");
        // tap settles before returning, so the closed state is visible at once.
        assertFalse(TnkAdCocos2dxPlugin.isInterstitialAdVisible());
        assertEquals(List.of("tnk: 3 9 ", "tnk: 4 9 ", "tnk: 1 9 0"), events("tnk: "));
    }

    @Test
    public void videosPlayToTheEndOrAreSkipped() throws Exception {
        start(FILL);
        TnkAdCocos2dxPlugin.prepareVideoAd("vid", 10);
        TnkAdCocos2dxPlugin.prepareVideoAdOnce("once", 11);
        host.settle();
        assertTrue(TnkAdCocos2dxPlugin.hasVideoAd("vid"));
        TnkAdCocos2dxPlugin.showVideoAd("vid");
        TnkAdCocos2dxPlugin.showVideoAd("once");
        host.settle();
        // "vid" still has an ad after being shown, while the one prepared with prepareVideoAdOnce
        // does not.
        assertTrue(TnkAdCocos2dxPlugin.hasVideoAd("vid"));
        assertFalse(TnkAdCocos2dxPlugin.hasVideoAd("once"));
        assertEquals(List.of("tnk: 3 10 ", "tnk: 3 11 ", "tnk: 4 10 ", "tnk: 5 10 0", "tnk: 1 10 0",
                "tnk: 4 11 ", "tnk: 5 11 0", "tnk: 1 11 0"), events("tnk: "));

        // A fresh world whose videos are skipped; handle 12's third reply then ends in 1 where a
        // full play above ended in 0.
        start("{\"tnk\":{\"fill\":true,\"skip\":true}}");
        TnkAdCocos2dxPlugin.prepareVideoAd("vid", 12);
        host.settle();
        TnkAdCocos2dxPlugin.showVideoAd("vid");
        host.settle();
        assertEquals("tnk: 5 12 1", events("tnk: ").get(2));

        // Without "fill" the preparation fails: no ad, and a single reply carrying -1.
        start("{}");
        TnkAdCocos2dxPlugin.prepareVideoAd("vid", 13);
        host.settle();
        assertFalse(TnkAdCocos2dxPlugin.hasVideoAd("vid"));
        assertEquals(List.of("tnk: 2 13 -1"), events("tnk: "));
    }

    @Test
    public void pointsAreQueriedSpentAndWithdrawn() throws Exception {
        start(FILL);
        TnkAdCocos2dxPlugin.queryPoint(1);
        host.settle();
        TnkAdCocos2dxPlugin.purchaseItem(100, "sword", 2);
        host.settle();
        TnkAdCocos2dxPlugin.withdrawPoints("cash out", 4);
        host.settle();
        TnkAdCocos2dxPlugin.queryPublishState(6);
        host.settle();
        // Spending 100 of the 500 points leaves 400, which the withdrawal reply also shows.
        assertEquals(List.of("tnk: 11 1 500", "tnk: 12 2 400,1", "tnk: 10 4 400", "tnk: 13 6 1"), events("tnk: "));
    }
}
