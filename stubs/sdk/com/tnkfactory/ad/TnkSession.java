package com.tnkfactory.ad;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;

import host.World;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for Tnk's ad SDK (an ad and reward service no machine here reaches). It answers from the
 * world's "tnk": {"fill", "skip", "points", "publish_state"}: ads fill when "fill" is true, a video
 * is skipped when "skip" is true, and the point balance starts at "points". Ad lists and ads show as
 * plain dialogs that the user closes with a tap; a video plays to its end by itself.
 */
public class TnkSession {

    /** This app's session in the world. */
    private static class State {
        final List<String> events = new ArrayList<>();
        int points = World.get("tnk").optInt("points");
        long purchases;
        final Map<String, TnkAdListener> interstitials = new HashMap<>();
        String lastInterstitial;
        boolean interstitialVisible;
        final Map<String, VideoAdListener> videos = new HashMap<>();
        final Set<String> repeatingVideos = new HashSet<>();
    }

    private static State state() {
        return World.state("tnk", State::new);
    }

    /** What the session has recorded: the user name and the events reported. */
    public static List<String> events() {
        return state().events;
    }

    private static void record(String event) {
        events().add(event);
        Logger.d("session: " + event);
    }

    private static boolean fill() {
        return World.get("tnk").optBoolean("fill");
    }

    /**
     * Nothing is set up here beyond a log line, whereas Tnk's SDK starts its session for the app
     * at this call.
     */
    public static void initInstance(Activity activity) {
        Logger.d("session started for " + activity.getPackageName());
    }

    /**
     * This report and those of the methods below stay in the local events list and reach no Tnk
     * server, unlike Tnk's SDK, which sends them for its ad and reward tracking.
     */
    public static void setUserName(Context context, String name) {
        record("user " + name);
    }

    public static void applicationStarted(Context context) {
        record("application started");
    }

    public static void actionCompleted(Context context) {
        record("action completed");
    }

    public static void actionCompleted(Context context, String actionName) {
        record("action completed: " + actionName);
    }

    public static void buyCompleted(Context context, String itemName) {
        record("buy completed: " + itemName);
    }

    private static void showDialog(Activity activity, String title, final TnkAdListener listener, final Runnable onClose) {
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage("Tnk")
                .setCancelable(false)
                .setPositiveButton("Close", (dialog, which) -> {
                    onClose.run();
                    if (listener != null) {
                        listener.onClose(TnkAdListener.CLOSE_SIMPLE);
                    }
                })
                .show();
        if (listener != null) {
            listener.onShow();
        }
    }

    /** An ad list (the ad list or more apps) as a plain dialog. */
    private static void showList(Activity activity, String title, TnkAdListener listener) {
        showDialog(activity, title, listener, () -> { });
    }

    public static void showAdList(Activity activity) {
        showList(activity, "Ad list", null);
    }

    public static void showAdList(Activity activity, String title) {
        showList(activity, title, null);
    }

    public static void popupAdList(Activity activity) {
        showList(activity, "Ad list", null);
    }

    public static void popupAdList(Activity activity, String title) {
        showList(activity, title, null);
    }

    public static void popupAdList(Activity activity, String title, TnkAdListener listener) {
        showList(activity, title, listener);
    }

    public static void showMoreApps(Activity activity) {
        showList(activity, "More apps", null);
    }

    public static void showMoreApps(Activity activity, String title) {
        showList(activity, title, null);
    }

    public static void showMoreApps(Activity activity, String title, TnkAdListener listener) {
        showList(activity, title, listener);
    }

    public static void prepareInterstitialAd(Activity activity, String logicName) {
        prepareInterstitialAd(activity, logicName, null);
    }

    public static void prepareInterstitialAd(Activity activity, final String logicName, final TnkAdListener listener) {
        World.post(() -> {
            if (fill()) {
                state().interstitials.put(logicName, listener);
                state().lastInterstitial = logicName;
                if (listener != null) {
                    listener.onLoad();
                }
            } else if (listener != null) {
                listener.onFailure(TnkAdListener.FAIL_NO_AD);
            }
        });
    }

    public static void showInterstitialAd(Activity activity) {
        showInterstitialAd(activity, state().lastInterstitial);
    }

    public static void showInterstitialAd(Activity activity, String logicName) {
        if (!state().interstitials.containsKey(logicName)) {
            Logger.d("no interstitial ad prepared for " + logicName);
            return;
        }
        state().interstitialVisible = true;
        showDialog(activity, "Interstitial ad", state().interstitials.remove(logicName),
                () -> state().interstitialVisible = false);
    }

    public static boolean isInterstitalAdVisible(Activity activity) {
        return state().interstitialVisible;
    }

    public static void prepareVideoAd(Activity activity, final String logicName, final VideoAdListener listener,
                                      final boolean repeat) {
        World.post(() -> {
            if (fill()) {
                state().videos.put(logicName, listener);
                if (repeat) {
                    state().repeatingVideos.add(logicName);
                }
                if (listener != null) {
                    listener.onLoad();
                }
            } else if (listener != null) {
                listener.onFailure(TnkAdListener.FAIL_NO_AD);
            }
        });
    }

    public static boolean hasVideoAd(Context context, String logicName) {
        return state().videos.containsKey(logicName);
    }

    public static void showVideoAd(Activity activity, String logicName) {
        if (!hasVideoAd(activity, logicName)) {
            Logger.d("no video ad prepared for " + logicName);
            return;
        }
        final VideoAdListener listener = state().repeatingVideos.contains(logicName)
                ? state().videos.get(logicName) : state().videos.remove(logicName);
        final boolean skipped = World.get("tnk").optBoolean("skip");
        Logger.d("video " + logicName + (skipped ? " skipped" : " watched to the end"));
        if (listener != null) {
            World.post(() -> {
                listener.onShow();
                listener.onVideoCompleted(skipped);
                listener.onClose(TnkAdListener.CLOSE_SIMPLE);
            });
        }
    }

    /**
     * The showProgress flag is ignored here and in the three point and publish-state calls below;
     * Tnk's SDK shows a progress dialog while the request runs when it is true.
     */
    public static void queryPoint(final Context context, boolean showProgress, final ServiceCallback callback) {
        World.post(() -> callback.onReturn(context, state().points));
    }

    /** Withdraws the whole balance and answers with what was withdrawn. */
    public static void withdrawPoints(final Context context, String description, boolean showProgress,
                                      final ServiceCallback callback) {
        World.post(() -> {
            int withdrawn = state().points;
            state().points = 0;
            record("withdrew " + withdrawn + " points: " + description);
            callback.onReturn(context, withdrawn);
        });
    }

    /** Answers {balance after, purchase sequence id}; a cost above the balance buys nothing (id -1). */
    public static void purchaseItem(final Context context, final long cost, final String itemName, boolean showProgress,
                                    final ServiceCallback callback) {
        World.post(() -> {
            State state = state();
            long seq = -1;
            if (cost <= state.points) {
                state.points -= (int) cost;
                seq = ++state.purchases;
                record("bought " + itemName + " for " + cost + " points");
            }
            callback.onReturn(context, new long[] {state.points, seq});
        });
    }

    public static void queryPublishState(final Context context, boolean showProgress, final ServiceCallback callback) {
        World.post(() -> callback.onReturn(context, World.get("tnk").optInt("publish_state")));
    }
}
