package org.cocos2dx.lib;

import android.util.Log;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the Cocos2d-x engine's helper (the engine is a host, not rebuilt here): runOnGLThread
 * queues work on one engine thread, as the GL thread does, and initObb records what the engine is
 * given.
 */
public class Cocos2dxHelper {
    private static final String TAG = "Cocos2dxHelper";

    private static final ExecutorService sGLThread = Executors.newSingleThreadExecutor(r -> new Thread(r, "GLThread"));

    /** The last expansion file the engine was given: {versionCode, patch}, or null. */
    public static int[] sObb;

    public static void runOnGLThread(Runnable runnable) {
        sGLThread.execute(runnable);
    }

    /** Returns once everything queued on the GL thread so far has run. */
    public static void waitForGLThread() throws Exception {
        sGLThread.submit(() -> { }).get();
    }

    public static void initObb(int versionCode, int patch) {
        sObb = new int[] {versionCode, patch};
        Log.i(TAG, "initObb(" + versionCode + ", " + patch + ")");
    }
}
