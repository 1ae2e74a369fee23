package com.facebook;

import android.content.Intent;

import java.util.HashMap;
import java.util.Map;
import java.util.function.IntConsumer;

/**
 * Stand-in for Facebook's SDK (a sign-in service no machine here reaches): hands the result of
 * Facebook's screens, started for a result, to what registered for their request code.
 */
public interface CallbackManager {
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return new Registry();
        }
    }

    class Registry implements CallbackManager {
        final Map<Integer, IntConsumer> mHandlers = new HashMap<>();

        @Override
        public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
            IntConsumer handler = mHandlers.get(requestCode);
            if (handler == null) {
                return false;
            }
            handler.accept(resultCode);
            return true;
        }

        public void register(int requestCode, IntConsumer handler) {
            mHandlers.put(requestCode, handler);
        }
    }
}
