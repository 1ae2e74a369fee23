package host;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

import org.json.JSONObject;

/**
 * The outside world the stand-ins in stubs/ answer from (part of the host, not of the app): signed-in
 * accounts, friends, ad fill, store products, points, chat channels. The example reads it from a
 * JSON file (keys in README.md), tests set it by their own calls. With none set it is empty. The
 * stand-ins also keep their running state (sessions, tokens, purchases) here, so that setting a new
 * world starts them afresh.
 */
public class World {
    private static JSONObject sWorld = new JSONObject();
    private static final Map<String, Object> sState = new HashMap<>();

    public static synchronized void set(JSONObject world) {
        sWorld = world;
        sState.clear();
    }

    public static synchronized JSONObject get() {
        return sWorld;
    }

    /** One service's part of the world ({} when the world has none). */
    public static synchronized JSONObject get(String key) {
        JSONObject part = sWorld.optJSONObject(key);
        return part == null ? new JSONObject() : part;
    }

    /** A stand-in's running state under key, made by make the first time in this world. */
    @SuppressWarnings("unchecked")
    public static synchronized <T> T state(String key, Supplier<T> make) {
        return (T) sState.computeIfAbsent(key, k -> make.get());
    }

    /**
     * The host's part: the user left a service's screen (started for a result) with resultCode. The
     * screen is the service's own, so the service knows how it was left.
     */
    public static void screenClosed(String action, int resultCode) {
        World.<Map<String, Integer>>state("screens", HashMap::new).put(action, resultCode);
    }

    /** How the user last left the screen with this action, or null; the answer is taken. */
    public static Integer screenResult(String action) {
        return World.<Map<String, Integer>>state("screens", HashMap::new).remove(action);
    }

    /** Answers later on the main thread, as a remote service's reply arrives. */
    public static void post(Runnable answer) {
        new Handler(Looper.getMainLooper()).post(answer);
    }
}
