package com.google.android.gms.common.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;

import host.World;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Stand-in for Google Play services' API client (Play services is not on any machine here). It
 * connects when the world's Play Games player is signed in; otherwise the connection fails with
 * sign-in required, resolved by the sign-in screen, where the world's player signs in when the user
 * leaves it with RESULT_OK.
 */
public class GoogleApiClient {
    private static final String TAG = "GoogleApiClient";
    private static final String SIGN_IN = "com.google.android.gms.SIGN_IN";

    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    public static class Builder {
        private final GoogleApiClient mClient = new GoogleApiClient();

        public Builder(Context context) {
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
            mClient.mCallbacks = callbacks;
            return this;
        }

        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            mClient.mFailedListener = listener;
            return this;
        }

        /**
         * The API name is only logged here, whereas Play services' addApi takes an Api object and
         * registers that API with the client being built.
         */
        public Builder addApi(String api) {
            Log.d(TAG, "addApi " + api);
            return this;
        }

        public Builder addScope(String scope) {
            Log.d(TAG, "addScope " + scope);
            return this;
        }

        public GoogleApiClient build() {
            return mClient;
        }
    }

    private ConnectionCallbacks mCallbacks;
    private OnConnectionFailedListener mFailedListener;
    private boolean mConnected;
    private boolean mConnecting;

    private GoogleApiClient() {
    }

    /** Whether the device's Play Games player is signed in to this app. */
    static AtomicBoolean signedIn() {
        return World.state("gms.signed_in", () -> new AtomicBoolean(World.get("play_games").optBoolean("signed_in")));
    }

    public boolean isConnected() {
        return mConnected;
    }

    public boolean isConnecting() {
        return mConnecting;
    }

    public void connect() {
        if (mConnected || mConnecting) {
            return;
        }
        mConnecting = true;
        Integer signIn = World.screenResult(SIGN_IN);
        if (signIn != null && signIn == Activity.RESULT_OK && World.get("play_games").has("player_id")) {
            signedIn().set(true);
        }
        World.post(() -> {
            mConnecting = false;
            if (signedIn().get()) {
                mConnected = true;
                Log.d(TAG, "connected");
                mCallbacks.onConnected(null);
            } else {
                Log.d(TAG, "connection failed: sign-in required");
                mFailedListener.onConnectionFailed(new ConnectionResult(ConnectionResult.SIGN_IN_REQUIRED,
                        new Intent(SIGN_IN)));
            }
        });
    }

    public void disconnect() {
        mConnected = false;
        Log.d(TAG, "disconnected");
    }

    /**
     * This returns nothing, whereas Play services returns a PendingResult of Status; here it also
     * marks the world's player signed out before connecting again.
     */
    public void clearDefaultAccountAndReconnect() {
        Log.d(TAG, "default account cleared");
        signedIn().set(false);
        mConnected = false;
        connect();
    }
}
