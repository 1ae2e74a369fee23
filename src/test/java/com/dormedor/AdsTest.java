/*
 * Each test starts a world with its own ad fill settings, sends JSON requests through the Host,
 * and compares the native events or the tracked AppsFlyer events in the order they came. start
 * clears the handler singletons, so events from an earlier world in the same test are not counted
 * again.
 */
package com.dormedor;

import static org.junit.Assert.assertEquals;

import com.appsflyer.AppsFlyerLib;

import java.util.List;

import org.junit.Test;

public class AdsTest extends App {
    /**
     * The prefix ends with the action name's closing quote, so it matches that action's events
     * whatever follows, such as a state field.
     */
    private List<String> states(String action) {
        return events("native: {\"action\":\"" + action + "\"");
    }

    /**
     * Builds the exact text of a native event, so expected lists can be compared entry by entry.
     */
    private static String state(String action, int state) {
        return "native: {\"action\":\"" + action + "\",\"state\":" + state + "}";
    }

    @Test
    public void unityAdsShowsAReadyVideoAndCountsOnlyAWholeOne() throws Exception {
        start("{\"unity_ads\":{\"fill\":true}}");
        // A show before connecting is still expected to be answered, with state 0, before the
        // connected show gives 1.
        request("{\"action\":\"RequestUnityAdsShow\"}");
        request("{\"action\":\"RequestUnityAdsConnect\"}");
        request("{\"action\":\"RequestUnityAdsShow\"}");
        assertEquals(List.of(state("OnUnityAdsShow", 0), state("OnUnityAdsShow", 1)), states("OnUnityAdsShow"));

        // A fresh world with skipping set: the one show after connecting is expected to report
        // only 0.
        start("{\"unity_ads\":{\"fill\":true,\"skip\":true}}");
        request("{\"action\":\"RequestUnityAdsConnect\"}");
        request("{\"action\":\"RequestUnityAdsShow\"}");
        assertEquals(List.of(state("OnUnityAdsShow", 0)), states("OnUnityAdsShow"));
    }

    @Test
    public void adColonyShowsTheAdItLoaded() throws Exception {
        start("{\"adcolony\":{\"fill\":true}}");
        request("{\"action\":\"RequestAdColonyConnect\"}");
        // Connecting alone is expected to send no show event.
        assertEquals(0, states("OnAdColonyShow").size());
        request("{\"action\":\"RequestAdColonyShow\"}");
        request("{\"action\":\"RequestAdColonyShow\"}");
        request("{\"action\":\"RequestAdColonyShow\"}");
        // Each of the three show requests is expected to be answered exactly once, in the order 1,
        // 0, 1.
        assertEquals(List.of(state("OnAdColonyShow", 1), state("OnAdColonyShow", 0), state("OnAdColonyShow", 1)),
                states("OnAdColonyShow"));

        host.leave();
        host.comeBack();
        request("{\"action\":\"RequestAdColonyShow\"}");
        // get(3) is the fourth event, the one that follows leaving and coming back.
        assertEquals(state("OnAdColonyShow", 1), states("OnAdColonyShow").get(3));
    }

    @Test
    public void adColonyWithoutFillReportsFailure() throws Exception {
        start("{}");
        request("{\"action\":\"RequestAdColonyConnect\"}");
        request("{\"action\":\"RequestAdColonyShow\"}");
        host.leave();
        host.comeBack();
        // With no fill, two requests and a leave and return are expected to give four events in
        // all, every one with state 0.
        assertEquals(List.of(state("OnAdColonyShow", 0), state("OnAdColonyShow", 0), state("OnAdColonyShow", 0),
                state("OnAdColonyShow", 0)), states("OnAdColonyShow"));
    }

    @Test
    public void appsFlyerTracksTheFourKindsOfEvent() throws Exception {
        start("{}");
        request("{\"action\":\"RequestAppsFlyerEvent\",\"event\":\"level\",\"account_level\":\"3\",\"account_score\":\"120\"}");
        request("{\"action\":\"RequestAppsFlyerEvent\",\"event\":\"iab\",\"revenue\":\"1.99\",\"content_type\":\"gem\","
                + "\"content_id\":\"gem_100\",\"currency\":\"USD\"}");
        request("{\"action\":\"RequestAppsFlyerEvent\",\"event\":\"tutorial\",\"id\":\"t1\"}");
        request("{\"action\":\"RequestAppsFlyerEvent\",\"event\":\"custom\",\"custom_event_name\":\"boss\",\"custom_event_value\":\"won\"}");
        // An empty custom value is expected to be tracked with no value map at all, shown as "quit
        // null".
        request("{\"action\":\"RequestAppsFlyerEvent\",\"event\":\"custom\",\"custom_event_name\":\"quit\",\"custom_event_value\":\"\"}");
        // This and the unknown "dance" event are expected to track nothing, as the expected list
        // holds only five entries.
        request("{\"action\":\"RequestAppsFlyerEvent\",\"event\":\"level\",\"account_level\":\"4\"}");
        request("{\"action\":\"RequestAppsFlyerEvent\",\"event\":\"dance\"}");
        // Map entries are written in the order the stub's string form gives them, so the key order
        // is part of the assertion.
        assertEquals(List.of(
                "af_level_achieved {af_level=3, af_score=120}",
                "af_purchase {af_currency=USD, af_revenue=1.99, af_content_id=gem_100, af_content_type=gem}",
                "af_tutorial_completion {af_param_1=t1}",
                "boss {event_value=won}",
                "quit null"), AppsFlyerLib.trackedEvents());
    }
}
